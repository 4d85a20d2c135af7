// Stand-in for the vendor's runtime-permission helper (com.baijiahulian.common.permission.AppPermissions): answers from
// the permissions the Context already holds, asking nobody.
package com.baijiahulian.common.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import io.reactivex.Observable;

public class AppPermissions {
    private final Context context;

    private AppPermissions(Context context) {
        this.context = context;
    }

    public static AppPermissions newPermissions(Context context) {
        return new AppPermissions(context);
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.fromCallable(() -> {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return false;
            }
            return true;
        });
    }
}
