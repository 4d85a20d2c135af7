package com.baijiayun.videoplayer.ui.bean;

import com.baijiayun.livebase.models.CustomUserModel;

/** The trial-watching dialog, shown when playback reaches seconds (0: no limit). */
public class VisitorModel extends CustomUserModel {
    /**
     * Only values above 0 are enforced by the controller.
     */
    public int seconds;
}
