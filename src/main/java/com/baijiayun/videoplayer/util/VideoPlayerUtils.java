/*
 * Converts between clock strings and seconds or milliseconds, and forwards the network type and OS
 * version lookups.
 */
package com.baijiayun.videoplayer.util;

import android.content.Context;
import android.os.Build;

import com.baijiayun.livebase.utils.net.NetUtils;

import java.util.Locale;

public class VideoPlayerUtils {

    /**
     * "HH:MM:SS" (or "MM:SS") to seconds, e.g. "01:02:03" gives 3723.
     */
    public static int formatDuration(String duration) {
        int seconds = 0;
        // Each part multiplies the running total by 60, so any count of parts works: "05" gives 5
        // and "1:30" gives 90. A part that is not a number, or an empty string, throws
        // NumberFormatException.
        for (String part : duration.trim().split(":")) {
            seconds = seconds * 60 + Integer.parseInt(part.trim());
        }
        return seconds;
    }

    /**
     * Milliseconds to "MM:SS", or "HH:MM:SS" from one hour on.
     */
    public static String formatDurationMs(long ms) {
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            // For example, 3,723,000 ms gives 01:02:03; below one hour the short form is used, so
            // 90,000 ms gives 01:30.
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String getAPNType(Context context) {
        return NetUtils.getAPNType(context);
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
