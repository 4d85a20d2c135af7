/*
 * Describes one document's display state: page, step, position, fullscreen, fit mode, visibility,
 * scroll offsets as strings, and a scale. getFloatValue turns those string fields into floats,
 * with a fallback.
 */
package com.baijiayun.playback.ppt.animppt;

import com.baijiayun.livebase.models.LPDataModel;
import com.google.gson.annotations.SerializedName;

public class LPDocExtraModel extends LPDataModel {

    @SerializedName("page")
    public int page;
    @SerializedName("step")
    public int step;
    @SerializedName("x")
    public float x;//x坐标
    @SerializedName("y")
    public float y;//y坐标
    @SerializedName("fullscreen")
    public boolean fullscreen;//是否全屏
    @SerializedName("fit_way")
    public int fitWay;//显示模式
    @SerializedName("visible")
    public int visible; // 是否显示
    /**
     * Both scroll offsets are strings that default to "0", so getFloatValue can parse them even
     * when the JSON omits them.
     */
    @SerializedName("scroll_top")
    public String scrollTop = "0";
    @SerializedName("scroll_left")
    public String scrollLeft = "0";
    public String docId;
    /**
     * Has no annotation, so Gson reads it from the key "scale". It defaults to "1.0".
     */
    public String scale = "1.0";


    /**
     * Returns defaultX whenever parsing throws, for example on null or "abc". "2.5" gives 2.5, and
     * "abc" with a default of 1 gives 1. The failure is only printed, never rethrown.
     */
    public static float getFloatValue(String value, float defaultX) {
        float x = defaultX;
        try {
            x = Float.parseFloat(value);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return x;
    }
}
