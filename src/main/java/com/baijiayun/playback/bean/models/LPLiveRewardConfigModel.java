/*
 * Describes a reward or gift item: its image, visibility, effect, key, name and price. The two
 * constructors fill different fields, one for an effect item and one for a floating item with a
 * sender name. All other fields keep their defaults.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

public class LPLiveRewardConfigModel {

    @SerializedName("img_url")
    public String imgUrl;
    @SerializedName("is_show")
    public boolean isShow;
    @SerializedName("special_effects")
    public int specialEffects;
    /**
     * Starts at -1 when the object is built through either constructor below, because neither
     * constructor assigns it.
     */
    @SerializedName("reward_key")
    public int rewardKey = -1;
    @SerializedName("name")
    public String name;//奖品名称
    @SerializedName("price")
    public float price;//奖品价格

    public LPLiveRewardConfigModel(String imgUrl, int specialEffects) {
        this.imgUrl = imgUrl;
        this.specialEffects = specialEffects;
    }

    /**
     * Sets only the image, the floating flag and the sender name. specialEffects stays 0 and
     * rewardKey stays -1.
     */
    public LPLiveRewardConfigModel(String imgUrl, boolean isFloat, String userName) {
        this.imgUrl = imgUrl;
        this.isFloat = isFloat;
        this.sendUserName = userName;
    }

    //是否是浮层
    @SerializedName("is_float")
    public boolean isFloat;

    /**
     * Has no annotation, and only the three-argument constructor fills it.
     */
    public String sendUserName;
}
