package com.baijiayun.livebase.utils;

import android.text.TextUtils;

/** Asks Aliyun OSS for a resized copy of a remote picture (x-oss-process=image/resize). */
public class AliCloudImageUtil {
    /** mode is an OSS resize mode such as "m_mfit"; local paths come back unchanged. */
    public static String getScaledUrl(String url, String mode, int width, int height) {
        // "http" also covers "https".
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "x-oss-process=image/resize," + mode + ",w_" + width + ",h_" + height;
    }
}
