/*
 * Report body serialized by Gson under the snake_case names on its fields. The constructor fills
 * app identity and version, network type, carrier, OS version, device maker, model and id, and
 * screen values from the given Context through helper utilities and Android Build. The remaining
 * fields keep their defaults until the caller sets them.
 */
package com.baijiayun.network.request;

import android.content.Context;
import android.os.Build;

import com.baijiayun.bjyutils.PackageInfoUtils;
import com.baijiayun.livebase.utils.LPDeviceUuidFactory;
import com.baijiayun.videoplayer.util.VideoPlayerUtils;
import com.google.gson.annotations.SerializedName;

/**
 * 加密体
 */
public class PBSDKReportModel extends LPRequestModel {

    /**
     * 其他参数
     */
    @SerializedName("ext_info")
    public String extInfo;
    /**
     * 应用平台，4 表示 Android
     */
    @SerializedName("app_platform")
    public int appPlatForm;
    /**
     * 会话id
     */
    @SerializedName("session_id")
    public String sessionId = "";
    /**
     * 应用包名
     */
    @SerializedName("app_id")
    public String appId;
    /**
     * 应用名
     */
    @SerializedName("app_name")
    public String appName;
    /**
     * 应用版本
     */
    @SerializedName("app_version")
    public String appVersion;
    /**
     * 构建版本
     */
    @SerializedName("app_build_version")
    public String appBuildVersion;
    /**
     * 联网类型
     */
    @SerializedName("network_type")
    public String networkType;
    /**
     * 网络运营商
     */
    @SerializedName("carrier_name")
    public String carrierName;
    /**
     * 操作系统名称
     */
    @SerializedName("system_name")
    public String systemName = "Android";
    /**
     * 操作系统版本，如6.0
     */
    @SerializedName("system_version")
    public String systemVersion;
    /**
     * 设备生产商
     */
    @SerializedName("device_supplier")
    public String deviceSupplier;
    /**
     * 详细型号，Mi 5
     */
    @SerializedName("device_model")
    public String deviceModel;
    /**
     * 设备 ID
     */
    @SerializedName("device_id")
    public String deviceId;
    /**
     * 屏幕分辨率，如 640*960
     */
    @SerializedName("screen_resolution")
    public String screenResolution;
    /**
     * 屏幕尺寸
     */
    @SerializedName("screen_size")
    public String screenSize;
    /**
     * 视频id  由后台返回
     */
    @SerializedName("video_id")
    public String videoId = "";
    /**
     * sourceType 为9时 room_id 为视频开始播放时间
     */
    @SerializedName("room_id")
    public String roomId;
    /**
     * sourceType 为9时 user_id 为走的哪个CDN
     */
    @SerializedName("user_id")
    public String userId;

    /**
     * sourceType 为9时 room_type  为1.高清 2.标清
     */
    @SerializedName("room_type")
    public int roomType;
    /**
     * sourceType 为9时 sdk_name  错误前缀
     */
    @SerializedName("sdk_name")
    public String sdkName;
    /**
     * sourceType 为9时 sdk_version  错误详情
     */
    @SerializedName("sdk_version")
    public String sdkVersion;

    /**
     * sourceType 为9时 user_number  异常流媒体地址
     */
    @SerializedName("user_number")
    public String userNumber;

    /**
     * sourceType 为9时 user_role  -1:  播放流程中的问题
     */
    @SerializedName("user_role")
    public int userRole;

    /**
     * 合作方ID
     */
    @SerializedName("partner_id")
    public String partnerId;

    /**
     * No default is assigned, so it serializes as 0 unless it is set.
     */
    @SerializedName("clip_version")
    public int clipVersion;
    /**
     * 用户组,表明ab测试分支
     */
    @SerializedName("user_group")
    public int userGroup;

    /**
     * Needs a usable Context, since most helper calls read from it. Fields not assigned here, such
     * as extInfo, roomId or partnerId, stay null, and int fields such as userGroup stay 0. With
     * Gson's default settings null strings are left out of the JSON, unlike sessionId and videoId,
     * which start as empty strings.
     */
    public PBSDKReportModel(Context c) {

        appPlatForm = 4;  //Android
        appId = PackageInfoUtils.getPackageName(c);
        appName = PackageInfoUtils.getAppName(c);
        appVersion = PackageInfoUtils.getVersionName(c);
        // Concatenating with an empty string turns the version code into its text form, so 57
        // becomes "57".
        appBuildVersion = "" + PackageInfoUtils.getVersionCode(c);
        networkType = VideoPlayerUtils.getAPNType(c);
        carrierName = PackageInfoUtils.getCellularOperatorType(c);
        systemVersion = VideoPlayerUtils.getAndroidVersion();
        // Build.MANUFACTURER and Build.MODEL are the maker and model strings Android reports for
        // the device.
        deviceSupplier = Build.MANUFACTURER;
        deviceModel = Build.MODEL;
        // toString is called directly on the factory's result, so getDeviceUuid must not return
        // null here or construction throws a NullPointerException.
        deviceId = LPDeviceUuidFactory.getInstance().getDeviceUuid(c).toString();
        screenResolution = PackageInfoUtils.getScreenResolution(c);
        screenSize = PackageInfoUtils.getScreenPointSize(c);
    }
}
