package com.baijiayun.videoplayer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.render.AspectRatio;
import com.baijiayun.videoplayer.ui.component.ComponentContainer;
import com.baijiayun.videoplayer.ui.component.ControllerComponent;
import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The player view: the engine's render view, an audio-mode cover over it, and the components
 * (by default the controller) on top.
 */
public class BJYVideoView extends ComponentContainer {
    private final BJYPlayerView playerView;
    private final ImageView audioCoverIv;
    /**
     * PublishSubject replays nothing: a late subscriber misses the current status.
     */
    private final PublishSubject<PlayerStatus> videoStatusSubject = PublishSubject.create();
    private final PublishSubject<Integer> playingTimeSubject = PublishSubject.create();
    private IBJYVideoPlayer videoPlayer;

    public BJYVideoView(Context context) {
        this(context, null);
    }

    public BJYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playerView = new BJYPlayerView(context);
        // The render view goes first, the cover above it, and components are added later on top of
        // both.
        addView(playerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        audioCoverIv = new ImageView(context);
        audioCoverIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Hidden until setAudioCover. Nothing in this class hides it again.
        audioCoverIv.setVisibility(View.GONE);
        addView(audioCoverIv, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        playerView.setAspectRatio(aspectRatio);
    }

    public void setRenderType(int renderType) {
        playerView.setRenderType(renderType);
    }

    public void initPlayer(IBJYVideoPlayer player) {
        initPlayer(player, true);
    }

    /**
     * Binds the player to the render view. With withComponent false the components live in another
     * container (which attaches the player itself) and this view only renders.
     */
    public void initPlayer(IBJYVideoPlayer player, boolean withComponent) {
        videoPlayer = player;
        // Call once per player: each call adds another pair of listeners, and none are removed
        // here.
        player.bindPlayerView(playerView);
        player.addOnPlayerStatusChangeListener(videoStatusSubject::onNext);
        player.addOnPlayingTimeChangeListener((currentTime, duration) -> playingTimeSubject.onNext(currentTime));
        if (withComponent) {
            attachVideoPlayer(player);
            addDefaultComponent();
        }
    }

    public void setupOnlineVideoWithId(long videoId, String token) {
        // initPlayer must run first, since videoPlayer is null before it.
        videoPlayer.setupOnlineVideoWithId(videoId, token);
    }

    public void setupLocalVideoWithDownloadModel(DownloadModel downloadModel) {
        videoPlayer.setupLocalVideoWithDownloadModel(downloadModel);
    }

    /** Shows the album button once the video is prepared; an external album's clicks go to CallbackManager's listener. */
    public void updateAlbumBtnWhenPrepared(boolean show, boolean isExternal) {
        // Does nothing when the controller slot holds no ControllerComponent, for example after
        // initPlayer with withComponent false.
        if (getComponent(KEY_CONTROLLER) instanceof ControllerComponent) {
            ((ControllerComponent) getComponent(KEY_CONTROLLER)).setAlbumButton(show, isExternal);
        }
    }

    /** The cover shown over the (picture-less) video in audio mode. */
    public void setAudioCover(String url) {
        audioCoverIv.setVisibility(View.VISIBLE);
        // The load is tied to this view's context, so it follows that context's lifecycle.
        Glide.with(getContext()).load(url).into(audioCoverIv);
    }

    public Observable<PlayerStatus> getObservableVideoStatus() {
        return videoStatusSubject;
    }

    public Observable<Integer> getObservablePlayingTime() {
        return playingTimeSubject;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Completing ends every subscriber's stream. Later player events are no longer delivered.
        videoStatusSubject.onComplete();
        playingTimeSubject.onComplete();
    }
}
