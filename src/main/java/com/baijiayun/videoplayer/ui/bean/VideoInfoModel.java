package com.baijiayun.videoplayer.ui.bean;

import java.io.Serializable;

/** One row of the video list: its title and cover image. */
public class VideoInfoModel implements Serializable {
    public String title;
    /**
     * Cover image address. Serializable lets a row be put into a Bundle.
     */
    public String prefaceUrl;
}
