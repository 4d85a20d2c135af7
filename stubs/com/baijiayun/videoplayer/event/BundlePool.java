// Stand-in for the player engine SDK's event-bundle helper: bundles carrying one value under the engine's keys.
package com.baijiayun.videoplayer.event;

import android.os.Bundle;

import java.io.Serializable;

public class BundlePool {
    public static final String BOOL_DATA = "bool_data";
    public static final String INT_DATA = "int_data";
    public static final String STRING_DATA = "string_data";

    public static Bundle obtain() {
        return new Bundle();
    }

    public static Bundle obtain(boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BOOL_DATA, value);
        return bundle;
    }

    public static Bundle obtain(String value) {
        Bundle bundle = new Bundle();
        bundle.putString(STRING_DATA, value);
        return bundle;
    }

    public static Bundle obtain(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    public static Bundle obtain(String key, Serializable value) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, value);
        return bundle;
    }
}
