/*
 * A serializable key-frame entry: a description, a time offset kept as a string, and a selection
 * flag.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LPKeyFrameModel implements Serializable {

    public String desc;
    @SerializedName("time_offset")
    public String timeOffset;
    /**
     * Has no annotation, so Gson binds it by its own name, "isSelected".
     */
    public boolean isSelected;
}
