package com.baijiayun.playback.bean.roomOutline;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One outline row: type 0 is a document name, any other type a page of it.
 */
public class RoomOutlineBean implements Serializable {
    @SerializedName("type")
    public int type;
    @SerializedName("doc_name")
    public String docName;
    @SerializedName("text")
    public String text;
    @SerializedName("offset_timestamp_ms")
    public long offsetTimeStampMs;
    @SerializedName("page_url")
    public String pageUrl;
    /**
     * Local selection state. With no SerializedName, Gson would still fill it from a JSON key
     * named isSelected.
     */
    public boolean isSelected;
}
