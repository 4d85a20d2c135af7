/*
 * Shows toasts through the application context so the calling Activity is not held, and does
 * nothing for a null context.
 */
package com.baijiayun.bjyutils.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastCompat {
    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        if (context == null) return;
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
