/*
 * Gson-mapped Serializable wrapper whose list holds the key frames under the JSON key list.
 */
package com.baijiayun.videoplayer.bean.keyframe;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * What appapi/video/listVideoKeyFrame returns.
 */
public class KeyFrameModel implements Serializable {
    @SerializedName("list")
    public List<KeyFrameInfo> list;

    /**
     * Implements the KeyFrameBean marker, so these entries can be handled as generic key-frame
     * items.
     */
    public static class KeyFrameInfo implements KeyFrameBean {
        /**
         * "HH:MM:SS".
         */
        @SerializedName("time_offset")
        public String timeOffset;
        @SerializedName("description")
        public String description;
        @SerializedName("image_url")
        public String imageUrl;
    }
}
