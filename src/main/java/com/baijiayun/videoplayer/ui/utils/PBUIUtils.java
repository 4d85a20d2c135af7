package com.baijiayun.videoplayer.ui.utils;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.videoplayer.IBJYVideoPlayer;

public class PBUIUtils {
    /**
     * Whether the window must be kept from being recorded (FLAG_SECURE) while this player shows:
     * only when the app turned screen recording off (BJYPlayerSDK.enableScreenRecording false).
     */
    public static boolean disableScreenRecording(IBJYVideoPlayer player) {
        // Only an explicit false asks for protection. A null player always gives false.
        return player != null && Boolean.FALSE.equals(BJYPlayerSDK.enableScreenRecording);
    }
}
