/*
 * Holds an organisation's custom color scheme as plain strings, which Gson maps to and from the
 * short JSON keys b1 to b10. One field is transient and so never appears in that JSON. The only
 * constructor takes all eleven values and stores them unchecked, so nulls pass through unchanged.
 */
package com.baijiayun.livebase.widgets;

import com.google.gson.annotations.SerializedName;

/**
 * 课程机构定制颜色，需要和服务器上传时保持一致
 */
public class CustomColor {

  @SerializedName("b1")
  public String productColor;            // 产品主色
  @SerializedName("b2")
  public String windowBgColor;           // 窗口背景色
  /**
   * Marked transient, so Gson neither writes nor reads it; after parsing JSON it stays unset, and
   * only the constructor sets it.
   */
  public transient String brandContainerColor;
  @SerializedName("b3")
  public String roomBgColor;             // 直播间背景色
  @SerializedName("b4")
  public String blackboardColor;         // 板书细线条颜色
  @SerializedName("b5")
  public String bottomMenuTextColor;     // 底部栏文字颜色
  @SerializedName("b6")
  public String mainTextColor;           // 主要文字内容颜色
  @SerializedName("b7")
  public String assistantTextColor;      // 辅助、弱化文字颜色
  @SerializedName("b8")
  public String negativeBgColor;         // 负面状态背景色
  @SerializedName("b9")
  public String negativeTextColor;       // 负面状态文字颜色
  @SerializedName("b10")
  public String positiveTextColor;       // 正面状态文字颜色

  /**
   * Parameters follow field order, with brandContainerColor third, between windowBgColor and
   * roomBgColor.
   */
  public CustomColor(String productColor, String windowBgColor, String brandContainerColor,
                     String roomBgColor, String blackboardColor, String bottomMenuTextColor,
                     String mainTextColor, String assistantTextColor, String negativeBgColor,
                     String negativeTextColor, String positiveTextColor) {
    this.productColor = productColor;
    this.windowBgColor = windowBgColor;
    this.brandContainerColor = brandContainerColor;
    this.roomBgColor = roomBgColor;
    this.blackboardColor = blackboardColor;
    this.bottomMenuTextColor = bottomMenuTextColor;
    this.mainTextColor = mainTextColor;
    this.assistantTextColor = assistantTextColor;
    this.negativeBgColor = negativeBgColor;
    this.negativeTextColor = negativeTextColor;
    this.positiveTextColor = positiveTextColor;
  }
}
