/*
 * Maps a custom image gift: the image URL, the sender's name, a code and a special-effects value.
 */
package com.baijiayun.playback.bean.models;

import com.baijiayun.livebase.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

public class LPCustomImageGiftModel extends LPDataModel {

    @SerializedName("custom_img")
    public String customImage;//自定义礼物图片url地址
    @SerializedName("user_name")
    public String userName;//发自定义礼物的用户的名字
    /**
     * Has no annotation, so Gson reads it from a JSON key named exactly "code".
     */
    public long code;
    @SerializedName("special_effects")
    public int specialEffects;

}
