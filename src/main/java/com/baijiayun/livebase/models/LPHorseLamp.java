package com.baijiayun.livebase.models;

import com.google.gson.annotations.SerializedName;

/** The marquee text laid over the video: its text, look, and how it moves. */
public class LPHorseLamp extends LPDataModel {
    /**
     * When the JSON leaves a field out, Gson leaves it at the Java default: null for strings and 0
     * for numbers.
     */
    @SerializedName("value")
    public String value;
    /** "#RRGGBB" text colour and its opacity, 0 to 1. */
    @SerializedName("color")
    public String color;
    @SerializedName("opacity")
    public float opacity;
    /** sp */
    @SerializedName("font_size")
    public int fontSize;
    @SerializedName("font_bold")
    public int fontBold;
    @SerializedName("background_color")
    public String backgroundColor;
    @SerializedName("background_opacity")
    public float backgroundOpacity;
    /** 1 or 2 lines. */
    @SerializedName("count")
    public int count;
    /** "roll" or "blink". */
    @SerializedName("display_mode")
    public String displayMode;
    /** Seconds between rolls, and between blink moves. */
    @SerializedName("display_roll_duration")
    public int displayRollDuration;
    @SerializedName("display_blink_duration")
    public int displayBlinkDuration;
}
