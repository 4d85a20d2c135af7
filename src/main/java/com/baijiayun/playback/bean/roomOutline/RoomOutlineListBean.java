/*
 * Gson-mapped wrapper whose list field holds the outline rows under the JSON key list.
 */
package com.baijiayun.playback.bean.roomOutline;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What appapi/playback/getRoomOutline returns.
 */
public class RoomOutlineListBean {
    @SerializedName("list")
    public List<RoomOutlineBean> list;
}
