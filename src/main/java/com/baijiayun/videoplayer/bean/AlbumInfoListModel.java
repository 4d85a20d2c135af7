/*
 * Gson binding for a JSON object holding a "list" array of album entries and an int total.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumInfoListModel {
    @SerializedName("list")
    public List<AlbumInfoModel> albumInfoModelList;
    public int total;
}
