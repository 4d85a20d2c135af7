package com.baijiayun.videoplayer.ui.bean;

import com.baijiayun.livebase.models.CustomUserModel;

/** A sign-in dialog shown when playback reaches seconds. */
public class SignModel extends CustomUserModel {
    /**
     * Compared with playing time in seconds.
     */
    public int seconds;
}
