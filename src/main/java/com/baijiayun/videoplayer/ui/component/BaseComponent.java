package com.baijiayun.videoplayer.ui.component;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;

/**
 * A layer over the video in a ComponentContainer: it gets the container's custom events and the
 * player's status and time, and reports user actions as component events.
 */
public abstract class BaseComponent {
    protected final Context context;
    protected ComponentContainer container;
    private View view;

    public BaseComponent(Context context) {
        this.context = context;
    }

    protected abstract View onCreateComponentView(Context context);

    /**
     * Built once, on first use; the container calls this when the component is added.
     */
    public View getView() {
        if (view == null) view = onCreateComponentView(context);
        return view;
    }

    /**
     * Set only by the container when it adds this component.
     */
    void attach(ComponentContainer container) {
        this.container = container;
    }

    /**
     * Null before attach, and also before the container has a player.
     */
    protected IBJYVideoPlayer getPlayer() {
        return container == null ? null : container.getPlayer();
    }

    /** Reports a user action to the container's listener. */
    protected void notifyComponentEvent(int eventId, Bundle bundle) {
        // Events raised before attach are dropped.
        if (container != null) container.dispatchComponentEvent(eventId, bundle);
    }

    public void onCustomEvent(int eventId, Bundle bundle) {
    }

    public void onPlayerStatusChange(PlayerStatus status) {
    }

    public void onPlayingTimeChange(int currentTime, int duration) {
    }

    public void onDestroy() {
    }
}
