package com.baijiayun.network.request;

import com.google.gson.annotations.SerializedName;

/**
 * Playback report payload; field names map to the compact lowercase JSON keys in each
 * SerializedName.
 */
public class PayloadModel extends LPRequestModel {
    /**
     * 唯一标示, 使用UUID生成, 32位
     */
    @SerializedName("uuid")
    public String uuId;
    /**
     * 终端标示 1: web 2: ios 3: android 4: pc
     */
    @SerializedName("clientype")
    public int clientType;

    /**
     * 播放的资源类型 0:音频 1:视频 2:点播 3:课件
     */
    @SerializedName("contenttype")
    public int contentType;
    /**
     * 版本号
     */
    @SerializedName("version")
    public String version;
    /**
     * String 上一次记录到的时间 s（按规则执行判断）
     */
    @SerializedName("type")
    public String type;
    /**
     * 播放文件视频id
     */
    @SerializedName("guid")
    public String guId;
    /**
     * 播放文件的视频id
     */
    @SerializedName("fid")
    public long videoId;
    /**
     * 用户属性标示 (users表中的number字段)
     */
    @SerializedName("user_number")
    public String userIdentity;
    /**
     * String 用户昵称（后台需要）
     */
    @SerializedName("user_name")
    public String userName;
    /**
     * 播放的资源名称
     */
    @SerializedName("playfiletype")
    public String fileType;
    /**
     * long　总时长（视频时长 总时长）s
     */
    @SerializedName("totaltime")
    public long totalTime;
    /**
     * 播放时长（播放时长 实际播放多久）s
     */
    @SerializedName("duration")
    public long duration;
    /**
     * 播放倍数
     */
    @SerializedName("speedup")
    public float videoRate;
    /**
     * 播放网络类型（4G/3G/WI-FI）
     */
    @SerializedName("net")
    public int netType;
    /**
     * String 视频清晰度（标清/高清）
     */
    @SerializedName("resolution")
    public String resolution;
    /**
     * long 文件大小（byte ）
     */
    @SerializedName("filesize")
    public long fileSize;
    /**
     * 播放开始时间戳（日期时间戳）
     */
    @SerializedName("playbegintime")
    public long playBeginTime;
    /**
     * 播放结束时间戳（日期时间戳）
     */
    @SerializedName("playendtime")
    public long playEndTime;
    /**
     * String CDN名称
     */
    @SerializedName("cdn")
    public String cdn;
    /**
     * long 合作方id
     */
    @SerializedName("partner_id")
    public long partnerId;

    /**
     * String   Json_information
     */
    @SerializedName("bjydata")
    public String bjydata;

    /**
     * 事件名
     */
    @SerializedName("event")
    public String event;


}
