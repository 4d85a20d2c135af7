/*
 * Sets up the BJY player SDK once, when the uni-app application is created. It turns encryption on
 * and uses the custom domain read from the manifest meta-data key BJY_CUSTOM_DOMAIN. Subprocesses
 * get no setup.
 */
package com.baijiayun.uniplugin.videoplayer;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.baijiayun.BJYPlayerSDK;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class VideoPlayerAppProxy implements UniAppHookProxy {
    @Override
    public void onCreate(Application app) {
        String customDomain = getValueFromMetaData(app, "BJY_CUSTOM_DOMAIN");
        new BJYPlayerSDK.Builder(app)
                .setEncrypt(true)
                .setCustomDomain(customDomain)
                .build();
    }

    @Override
    public void onSubProcessCreate(Application app) {

    }

    public String getValueFromMetaData(Context context, String key) {
        // If the lookup throws, for example when there is no meta-data bundle, the result stays
        // "". If the bundle lacks the key, getString returns null.
        String value = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = applicationInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("bjyuni", "VideoPlayerAppProxy key=" + key + ", value=" + value);
        return value;
    }
}
