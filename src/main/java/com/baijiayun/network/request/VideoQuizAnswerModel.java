package com.baijiayun.network.request;

import com.google.gson.annotations.SerializedName;

/**
 * 加密体
 */
public class VideoQuizAnswerModel extends LPRequestModel {

    /**
     * 通过token解析得到的用户username
     */
    @SerializedName("user_name")
    public String userName;

    /**
     * 通过token解析得到的用户usernumber
     */
    @SerializedName("user_number")
    public String userNumber;

    /**
     * 视频唯一标识，即：playerUniId或uuid
     */
    @SerializedName("video_unique")
    public String videoId;

    /**
     * 问题id
     */
    @SerializedName("question_id")
    public String questionId;

    /**
     * 是否回答正确，0=错误;1=正确;2=回答过
     */
    @SerializedName("is_right")
    public int isRight;

    /**
     * 该次提交答案id
     */
    @SerializedName("solution")
    public String solution;

    /**
     * 用于校验的token
     */
    @SerializedName("token")
    public String token;
}
