package com.baijiayun.livebase.models;

/** The data part of a chat message: an emoji (key) or an image (url, width, height). */
public class LPMessageDataModel extends LPDataModel {
    public String type;
    public String key;
    public String url;
    /**
     * Width and height stay 0 unless set, as with emoji data.
     */
    public int width;
    public int height;
}
