package com.baijiayun.livebase.utils;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.core.content.ContextCompat;

/** Colours of the BJYBaseThemeConfigs attributes, as the context's theme sets them. */
public class ThemeDataUtil {
    /** 0 when the theme does not set the attribute. */
    public static int getColorFromThemeConfigByAttrId(Context context, int attrId) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attrId});
        // Index 0 is the only attribute asked for. 0 is returned when it is not set.
        int color = a.getColor(0, 0);
        // After recycle the array goes back to the pool and must not be read.
        a.recycle();
        return color;
    }

    /** The colour of a colour resource (resolved with the context's theme); 0 for no id. */
    public static int getColorFromThemConfigByColorId(Context context, int colorId) {
        // A colour id of 0 returns 0 without calling getColor, which would throw for it.
        return colorId == 0 ? 0 : ContextCompat.getColor(context, colorId);
    }
}
