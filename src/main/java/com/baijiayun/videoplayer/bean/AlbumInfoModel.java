/*
 * Gson-bound, Serializable album entry whose fields take their values from the snake_case JSON
 * keys named in the annotations.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlbumInfoModel implements Serializable {

    @SerializedName("id")
    public int id;
    @SerializedName("room_id")
    public long roomId;
    @SerializedName("name")
    public String name;
    @SerializedName("preface_url")
    public String prefaceUrl;
    /**
     * Reads "video_id" or, if that key is absent, "vid"; Gson writes the value back as "video_id".
     */
    @SerializedName(alternate = "vid", value = "video_id")
    public long videoId;
    @SerializedName("video_unique")
    public long videoUnique;
    @SerializedName("status")
    public int status;
    @SerializedName("is_effective_expired")
    public int isExpired;
    @SerializedName("session_id")
    public long sessionId;
    @SerializedName("publish_status")
    public int publishStatus;
    /**
     * With no annotation, Gson matches the JSON key "version" by field name.
     */
    public int version;
    /**
     * Reads "player_token" or the alternate key "play_token".
     */
    @SerializedName(alternate = "play_token", value = "player_token")
    public String playerToken;
    @SerializedName("play_times")
    public int playTimes;
    @SerializedName("publish_time")
    public String publishTime;
    @SerializedName("length")
    public String length;
}
