package com.baijiayun.bjyutils.screen;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import com.baijiayun.bjyutils.enums.ResStateType;

public class DisplayUtils {
    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Measures a view that has not been laid out yet: {width, height} at its wrap size. */
    public static int[] getUnDisplayViewSize(View view) {
        // UNSPECIFIED puts no bound on the view, and the 0 size is ignored in this mode. The view
        // may return 0 if its content has no size of its own.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /** stateColor while the view is in the type's state, normalColor otherwise. */
    public static ColorStateList getColorStateList(int stateColor, int normalColor, ResStateType type) {
        // The first matching row wins. The empty set matches every state, so it must stay last as
        // the fallback.
        return new ColorStateList(new int[][]{{type.state}, {}}, new int[]{stateColor, normalColor});
    }
}
