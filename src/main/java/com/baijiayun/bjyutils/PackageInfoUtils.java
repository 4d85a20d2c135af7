/*
 * Static helpers that read facts about the running app and device from a Context: package name,
 * label, version, SIM operator name and screen size. Both version getters go through packageInfo,
 * which looks up this app's own package and turns a failed lookup into null. The getters then
 * return "" or 0 instead of throwing. The two screen strings read the resources' DisplayMetrics
 * and format them as width*height.
 */
package com.baijiayun.bjyutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class PackageInfoUtils {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A missing PackageInfo gives "" rather than null.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The SIM operator's name, "" without one. */
    public static String getCellularOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Either no telephony service or no operator name ends up as "".
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }

    /** Pixels, "width*height". */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** Density-independent points, "width*height". */
    public static String getScreenPointSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels are divided by density and rounded, e.g. 1080*2340 at density 3.0 gives
        // "360*780".
        return Math.round(dm.widthPixels / dm.density) + "*" + Math.round(dm.heightPixels / dm.density);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic package fields, which is enough for versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
