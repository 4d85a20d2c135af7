/*
 * Maps a page of comments: the JSON "list" array becomes comments, and "total" is kept as a
 * separate count. That count need not equal the size of the list. Each entry is an
 * LPCommentItemModel, which copies the server's snake_case keys into camelCase fields. Its flags
 * for deleted, liked, pinned and the current user's own comment arrive as booleans.
 */
package com.baijiayun.playback.bean.models;

import com.baijiayun.livebase.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPCommentDataModel extends LPDataModel {

    @SerializedName("list")
    public List<LPCommentItemModel> comments;
    @SerializedName("total")
    public int total;

    /**
     * One comment row. JSON keys such as "video_unique" and "user_number" are renamed by the
     * annotations, so the JSON side must keep those exact key names.
     */
    public static class LPCommentItemModel extends LPDataModel {

        @SerializedName("id")
        public String id;
        @SerializedName("video_unique")
        public String videoId;
        @SerializedName("user_number")
        public String userNumber;
        @SerializedName("name")
        public String name;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("comment")
        public String comment;
        @SerializedName("create_time")
        public String createTime;
        @SerializedName("update_time")
        public String updateTime;
        @SerializedName("is_delete")
        public boolean isDelete;
        @SerializedName("is_like")
        public boolean isLike;
        @SerializedName("is_top")
        public boolean isTop;
        @SerializedName("current_user_comment")
        public boolean currentUserComment;
    }
}
