// Stand-in for the player engine SDK's render view: a plain FrameLayout the player attaches to; it
// draws only its background and keeps the scaling mode and the video size the player reports.
package com.baijiayun.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiayun.videoplayer.render.AspectRatio;

public class BJYPlayerView extends FrameLayout {
    private AspectRatio aspectRatio = AspectRatio.AspectRatio_FIT_PARENT;
    private int renderType;
    private int videoWidth;
    private int videoHeight;

    public BJYPlayerView(Context context) {
        this(context, null);
    }

    public BJYPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public int getRenderType() {
        return renderType;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
