// Stand-in for the player engine SDK's render view: a plain FrameLayout the player attaches to; it
// draws only its background and keeps the video size the player reports.
package com.baijiayun.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiayun.videoplayer.render.AspectRatio;

public class BJYPlayerView extends FrameLayout {
    private int videoWidth;
    private int videoHeight;

    public BJYPlayerView(Context context) {
        this(context, null);
    }

    public BJYPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** Scaling and render type apply to decoded frames; no frame is drawn here. */
    public void setAspectRatio(AspectRatio aspectRatio) {
    }

    public void setRenderType(int renderType) {
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
