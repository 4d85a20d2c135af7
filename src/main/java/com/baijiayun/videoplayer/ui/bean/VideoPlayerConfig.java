package com.baijiayun.videoplayer.ui.bean;

import com.baijiayun.livebase.models.CustomUserModel;
import com.baijiayun.livebase.models.LPHorseLamp;

import java.io.Serializable;
import java.util.List;

/**
 * The player screens' and components' settings, bound by fastjson from the plug-in's JSON config
 * (keys named as the fields) and handed to activities as the "videoPlayerConfig" extra.
 */
public class VideoPlayerConfig implements Serializable {
    public boolean supportBackgroundAudio;
    public boolean supportLooping;
    public boolean supportBreakPointPlay;
    public String userName;
    public String userId;
    /**
     * When null or empty, the loaded video's own title is shown once it is prepared.
     */
    public String videoTitle;
    /** false: dragging the progress past the watched time is refused with dragControllerModel's dialog. */
    public boolean enableDragController = true;
    /**
     * Passed as the dialog's arguments; its positive click goes to the drag consumer.
     */
    public CustomUserModel dragControllerModel;
    /** Trial watching: the video stops at visitorModel.seconds. */
    public VisitorModel visitorModel;
    public List<SignModel> signModelList;
    /** Laid over the video; when null, the loaded video's own horse lamp is shown. */
    public LPHorseLamp horseLamp;
}
