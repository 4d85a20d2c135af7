// Stands in for the uni-app runtime: the app hook a native plug-in registers as "hooksClass".
package io.dcloud.feature.uniapp;

import android.app.Application;

public interface UniAppHookProxy {
    void onCreate(Application app);

    void onSubProcessCreate(Application app);
}
