/*
 * Moves a view out of its parent into a floating overlay window in the bottom-right corner, and
 * puts it back at its old index with its old layout params on dismiss or tap. Without the overlay
 * permission on API 23+, show stores the view in pendingView and opens the system setting. The
 * activity must then forward its result to onActivityResult, which retries show once the
 * permission is granted. videoView is non-null only while the window shows, so repeated show or
 * dismiss calls do nothing.
 */
package com.baijiayun.videoplayer.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baijiayun.videoplayer.IBJYVideoPlayer;

/**
 * Picture in picture as a small floating window over other apps: the video view moves into it
 * and back to its place on dismiss. Asks for the overlay permission first when it is missing.
 */
public class PiPHelper {
    public static final int REQUEST_CODE_OVERLAY = 1001;
    private final Activity activity;
    private final WindowManager windowManager;
    /**
     * pendingView holds the view only while the permission request is open.
     */
    private View videoView, pendingView;
    /**
     * Where the view sat before show, kept so dismiss can restore it; stays null for a view that
     * had no parent.
     */
    private ViewGroup parent;
    private int index;
    private ViewGroup.LayoutParams params;

    public PiPHelper(Activity activity, IBJYVideoPlayer player) {
        this.activity = activity;
        windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void show(View view) {
        if (videoView != null) return;
        // The view is not removed from its parent yet, so if the permission is denied it simply
        // stays where it was.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(activity)) {
            pendingView = view;
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())), REQUEST_CODE_OVERLAY);
            return;
        }
        parent = (ViewGroup) view.getParent();
        if (parent != null) {
            index = parent.indexOfChild(view);
            params = view.getLayoutParams();
            parent.removeView(view);
        }
        // Half the screen width at 16:9; for example, 1080 px gives 540 by 303, since 4860 / 16 is
        // cut to 303.
        int width = activity.getResources().getDisplayMetrics().widthPixels / 2;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(width, width * 9 / 16,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.END | Gravity.BOTTOM;
        windowManager.addView(view, lp);
        videoView = view;
        view.setOnClickListener(v -> dismiss());
    }

    /** Puts the video view back where it was; does nothing while no window shows. */
    public void dismiss() {
        if (videoView == null) return;
        View view = videoView;
        // Cleared before the window is removed, so a dismiss that runs again during removal
        // returns early.
        videoView = null;
        view.setOnClickListener(null);
        windowManager.removeViewImmediate(view);
        // The index is clamped in case the parent lost children meanwhile; for example, index 3
        // with 2 children left puts the view at the end.
        if (parent != null) parent.addView(view, Math.min(index, parent.getChildCount()), params);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes and results that arrive with no pending view.
        if (requestCode != REQUEST_CODE_OVERLAY || pendingView == null) return;
        View view = pendingView;
        pendingView = null;
        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(activity)) show(view);
    }
}
