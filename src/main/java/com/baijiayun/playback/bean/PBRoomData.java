/*
 * Gson-mapped Serializable bean where each field takes the JSON key in its SerializedName. The
 * recorded video reuses VideoItem, and key-frame marks are LPKeyFrameModel entries.
 */
package com.baijiayun.playback.bean;

import com.baijiayun.playback.bean.models.LPKeyFrameModel;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * What appapi/playback/getPlayInfo returns: a playback room and its recorded video.
 */
public class PBRoomData implements Serializable {
    @SerializedName("room_id")
    public long roomId;
    @SerializedName("session_id")
    public long sessionId;
    @SerializedName("title")
    public String title;
    @SerializedName("video_info")
    public VideoItem videoInfo;
    @SerializedName("signal_url")
    public String signalUrl;
    /**
     * Stays null when the reply carries no marks key.
     */
    @SerializedName("marks")
    public List<LPKeyFrameModel> marks;
}
