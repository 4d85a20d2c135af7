/*
 * Shows a horse lamp on the view built in onCreateComponentView, the only place horseLampView is
 * assigned, so both handlers need that view to exist first. A video-config event stores its lamp
 * in configHorseLamp and starts it at once. A later prepared status starts the player's own lamp
 * only while configHorseLamp is still null.
 */
package com.baijiayun.videoplayer.ui.component;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.baijiayun.livebase.models.LPHorseLamp;
import com.baijiayun.livebase.widgets.HorseLampView;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;

/**
 * The horse lamp over the video: the config's (sent with -80049) if it has one, else the loaded
 * video's own once it is prepared (none when it has none).
 */
public class HorseLampComponent extends BaseComponent {
    private HorseLampView horseLampView;
    /**
     * Non-null once any config carried a lamp, and never cleared, so from then on prepared events
     * leave the running lamp alone.
     */
    private LPHorseLamp configHorseLamp;

    public HorseLampComponent(Context context) {
        super(context);
    }

    @Override
    protected View onCreateComponentView(Context context) {
        horseLampView = new HorseLampView(context);
        return horseLampView;
    }

    @Override
    public void onCustomEvent(int eventId, Bundle bundle) {
        if (eventId != ControllerComponent.EVENT_VIDEO_CONFIG || bundle == null) return;
        VideoPlayerConfig config = (VideoPlayerConfig) bundle.getSerializable("videoConfig");
        // A config without a lamp changes nothing, so a lamp started by an earlier config keeps
        // running.
        if (config != null && config.horseLamp != null) {
            configHorseLamp = config.horseLamp;
            horseLampView.startHorseLamp(configHorseLamp);
        }
    }

    @Override
    public void onPlayerStatusChange(PlayerStatus status) {
        // With no player attached nothing starts here.
        if (status == PlayerStatus.STATE_PREPARED && configHorseLamp == null && getPlayer() != null) {
            horseLampView.startHorseLamp(getPlayer().getHorseLamp());
        }
    }
}
