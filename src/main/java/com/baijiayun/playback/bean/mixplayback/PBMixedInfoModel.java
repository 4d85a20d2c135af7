/*
 * Gson-mapped Serializable bean holding the mixed playback's title and its rooms, each read from
 * the JSON keys in SerializedName.
 */
package com.baijiayun.playback.bean.mixplayback;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * What appapi/mixed_playback/getInfo returns: the playback rooms a mixed playback joins, in order.
 */
public class PBMixedInfoModel implements Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("list")
    public List<MixedRoom> list;

    /**
     * One joined room, identified by room and session id, with its own token.
     */
    public static class MixedRoom implements Serializable {
        @SerializedName("room_id")
        public long roomId;
        @SerializedName("session_id")
        public long sessionId;
        @SerializedName("token")
        public String token;
    }
}
