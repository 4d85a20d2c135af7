/*
 * Gson-mapped Serializable bean where each field takes the JSON key in its SerializedName.
 * definitionList holds one DefinitionItem per available definition, each carrying its own URL,
 * size and pixel dimensions.
 */
package com.baijiayun.videoplayer.bean;

import com.baijiayun.livebase.models.LPHorseLamp;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * What vod/video/getPlayUrl returns: one video with its play addresses per definition.
 */
public class VideoItem implements Serializable {
    @SerializedName("video_id")
    public long videoId;
    @SerializedName("title")
    public String title;
    /**
     * Length in seconds.
     */
    @SerializedName("duration")
    public int duration;
    @SerializedName("definition_list")
    public List<DefinitionItem> definitionList;
    @SerializedName("horse_lamp")
    public LPHorseLamp horseLamp;
    @SerializedName("audio_mode_cover")
    public String audioModeCover;
    @SerializedName("tripartite_screen")
    public TripartiteScreen tripartiteScreen;

    /**
     * Serializable like its outer class, so a VideoItem holding a list of these can still be
     * written out as a whole.
     */
    public static class DefinitionItem implements Serializable {
        /**
         * The value VideoDefinition.from takes.
         */
        @SerializedName("type")
        public int type;
        @SerializedName("url")
        public String url;
        @SerializedName("size")
        public long size;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
    }
}
