/*
 * onCreate reads the config first and builds the player from it. Subclasses feed progress into
 * updatePlayTime and status through subscribe, and both refresh a single MediaSession-backed
 * notification created on its first post. Screenshots run in order: takeScreenshot, the consent
 * result in onActivityResult, then captureScreen. A broadcast receiver puts FLAG_SECURE back
 * afterward. onDestroy disposes the subscriptions, unregisters the receiver if registered, and
 * cancels the notification.
 */
package com.baijiayun.videoplayer.ui.activity;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaMetadata;
import android.media.projection.MediaProjectionManager;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.baijiahulian.common.permission.AppPermissions;
import com.baijiayun.bjyutils.reactivex.RxUtils;
import com.baijiayun.bjyutils.toast.ToastCompat;
import com.baijiayun.livebase.utils.ScreenshotService;
import com.baijiayun.livebase.utils.ScreenshotUtil;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.ui.R;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;
import com.baijiayun.videoplayer.ui.component.ControllerComponent;
import com.baijiayun.videoplayer.ui.utils.PBUIUtils;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;

/**
 * Base of the player screens: the config from the "videoPlayerConfig" extra, the player built from
 * it (playing once prepared), screenshots, and the background-audio notification whose seek bar
 * seeks the player.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Links the capture-consent request to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_SCREEN_CAPTURE = 99;
    /**
     * A fixed id, so each post replaces the same notification and onDestroy can cancel it.
     */
    private static final int NOTIFICATION_ID = 102;
    /**
     * Also serves as the MediaSession tag.
     */
    private static final String CHANNEL_ID = "bjy_pb_background_audio";

    protected IBJYVideoPlayer bjyVideoPlayer;
    protected VideoPlayerConfig videoPlayerConfig;
    /**
     * Never assigned here. A subclass must set it before calling subscribe, setSeekEnable,
     * setToggleScreenEnable or setVideoRateEnable.
     */
    protected BJYVideoView baseVideoView;
    /** The video's area: full height in landscape, 16:9 of the width in portrait. */
    protected ViewGroup rootContainer;
    /**
     * Holds the status subscription and is disposed in onDestroy.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Fetched once, on the first screenshot.
     */
    private MediaProjectionManager mediaProjectionManager;
    /**
     * The first granted consent data, replayed by takeScreenshot below Android 14 instead of
     * asking again.
     */
    private Intent screenshotIntent;
    /**
     * The pending storage-permission request, disposed when a new capture starts or on destroy.
     */
    private Disposable disposableOfScreenshot;
    /**
     * Prevents a second registerReceiver and lets onDestroy unregister only what was registered.
     */
    private boolean receiverRegistered;
    /**
     * Created on the first postNotification; non-null means a notification exists and must be
     * cancelled on destroy.
     */
    private MediaSession mediaSession;
    /**
     * Last values from updatePlayTime, in milliseconds, reused by every post, including those
     * triggered by status changes.
     */
    private long playPosition, playDuration;

    private final BroadcastReceiver screenshotReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // the capture is over: the window is kept from recording again
            if (PBUIUtils.disableScreenRecording(bjyVideoPlayer)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because the builder below reads the config's flags.
        parseSerializableExtra();
        bjyVideoPlayer = new VideoPlayerFactory.Builder()
                .setContext(this)
                .setSupportBackgroundAudio(videoPlayerConfig.supportBackgroundAudio)
                .setSupportLooping(videoPlayerConfig.supportLooping)
                .setSupportBreakPointPlay(videoPlayerConfig.supportBreakPointPlay)
                .setUserInfo(videoPlayerConfig.userName, videoPlayerConfig.userId)
                .setLifecycle(getLifecycle())
                .build();
        bjyVideoPlayer.setAutoPlay(true);
    }

    protected void parseSerializableExtra() {
        Serializable config = getIntent().getSerializableExtra("videoPlayerConfig");
        // A missing or wrongly typed extra falls back to a default VideoPlayerConfig, so
        // videoPlayerConfig is non-null after this.
        videoPlayerConfig = config instanceof VideoPlayerConfig ? (VideoPlayerConfig) config : new VideoPlayerConfig();
    }

    /** Follows the video's status: the notification shows playing or paused. */
    protected void subscribe() {
        compositeDisposable.add(baseVideoView.getObservableVideoStatus().observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                    // Acts only once updatePlayTime has created the session. Any status other than
                    // STATE_STARTED shows as paused.
                    if (mediaSession != null) postNotification(status == PlayerStatus.STATE_STARTED);
                }));
    }

    /** position and duration in milliseconds. */
    protected void updatePlayTime(long position, long duration) {
        // With background audio off, no session is ever created, so subscribe's null check also
        // keeps it silent.
        if (!videoPlayerConfig.supportBackgroundAudio) return;
        playPosition = position;
        playDuration = duration;
        // Uses the player's own isPlaying rather than the last observed status.
        postNotification(bjyVideoPlayer.isPlaying());
    }

    /** The notification's seek, position in milliseconds. */
    protected void notificationSeekTo(long position) {
        // Milliseconds to whole seconds by truncation: a seek to 90,750 ms goes to 90 s. The
        // method is protected, so subclasses can override it.
        bjyVideoPlayer.seek((int) (position / 1000));
    }

    /**
     * Builds the session and channel on first use. Every call then resets the metadata and
     * playback state and posts under NOTIFICATION_ID.
     */
    private void postNotification(boolean playing) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (mediaSession == null) {
            mediaSession = new MediaSession(this, CHANNEL_ID);
            // Notification buttons drive the player directly, while seeks go through the
            // overridable notificationSeekTo.
            mediaSession.setCallback(new MediaSession.Callback() {
                @Override
                public void onPlay() {
                    bjyVideoPlayer.play();
                }

                @Override
                public void onPause() {
                    bjyVideoPlayer.pause();
                }

                @Override
                public void onSeekTo(long pos) {
                    notificationSeekTo(pos);
                }
            });
            mediaSession.setActive(true);
            // Notification channels exist from API 26; older versions use the channel-less builder
            // below.
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.bjy_pb_background_audio), NotificationManager.IMPORTANCE_LOW));
            }
        }
        // Falls back to the background-audio string when the config has no title.
        String title = videoPlayerConfig.videoTitle != null ? videoPlayerConfig.videoTitle : getString(R.string.bjy_pb_background_audio);
        mediaSession.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .putLong(MediaMetadata.METADATA_KEY_DURATION, playDuration).build());
        mediaSession.setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_SEEK_TO)
                .setState(playing ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED, playPosition, playing ? 1f : 0f).build());
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        manager.notify(NOTIFICATION_ID, builder.setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(title)
                .setOngoing(playing)
                .setStyle(new Notification.MediaStyle().setMediaSession(mediaSession.getSessionToken()))
                .build());
    }

    /**
     * Sends the flag under bool_data and the limit under int_data as a custom event through
     * baseVideoView to the controller component.
     */
    public void setSeekEnable(boolean isEnable, int maxWatchTime) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_data", isEnable);
        bundle.putInt("int_data", maxWatchTime);
        baseVideoView.sendCustomEvent(ControllerComponent.EVENT_SEEK_ENABLE, bundle);
    }

    public void setToggleScreenEnable(boolean isEnable) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_data", isEnable);
        baseVideoView.sendCustomEvent(ControllerComponent.EVENT_TOGGLE_SCREEN_ENABLE, bundle);
    }

    public void setVideoRateEnable(boolean isEnable) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_data", isEnable);
        baseVideoView.sendCustomEvent(ControllerComponent.EVENT_RATE_ENABLE, bundle);
    }

    public void showDialogFragment(DialogFragment fragment) {
        // An already-added fragment is skipped, so repeated calls do not add it twice. Its simple
        // class name is the tag.
        if (fragment.isAdded()) return;
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but the change may
        // then be lost on restore.
        getSupportFragmentManager().beginTransaction().add(fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public void removeFragment(Fragment fragment) {
        // A null fragment is ignored.
        if (fragment == null) return;
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * Screen capture: FLAG_SECURE is lifted for it (and put back on FINISH/ERROR), MediaProjection
     * consent is asked (reused below Android 14), then the storage permission, then
     * ScreenshotService runs.
     */
    public void takeScreenshot() {
        // FLAG_SECURE blanks captures, so it is lifted while the player's settings disable
        // recording. The receiver restores it when the service broadcasts finish or error.
        if (PBUIUtils.disableScreenRecording(bjyVideoPlayer)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            if (!receiverRegistered) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.bjy.ACTION_SCREENSHOT_FINISH");
                filter.addAction("com.bjy.ACTION_SCREENSHOT_ERROR");
                registerReceiver(screenshotReceiver, filter);
                receiverRegistered = true;
            }
        }
        if (mediaProjectionManager == null) {
            mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        // From Android 14 a consent result cannot be reused for a new capture, so the dialog is
        // shown every time.
        if (screenshotIntent != null && Build.VERSION.SDK_INT < 34) {
            captureScreen(RESULT_OK, screenshotIntent);
            return;
        }
        startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), REQUEST_CODE_SCREEN_CAPTURE);
    }

    private void captureScreen(int resultCode, Intent data) {
        // Any capture still waiting on permission is dropped before a new request is made.
        RxUtils.dispose(disposableOfScreenshot);
        disposableOfScreenshot = AppPermissions.newPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .filter(granted -> {
                    // On denial the chain stops here and no broadcast will follow, so FLAG_SECURE
                    // is restored at once.
                    if (!granted) {
                        ToastCompat.showToast(this, getString(R.string.live_no_write_permission));
                        if (PBUIUtils.disableScreenRecording(bjyVideoPlayer)) {
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                        }
                    }
                    return granted;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(granted -> {
                    // Result code and consent data are handed to the service's companion before
                    // the service starts.
                    ScreenshotService.Companion.setData(data);
                    ScreenshotService.Companion.setResultCode(resultCode);
                    ScreenshotUtil.startService(this);
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an approved consent is stored and used. A cancelled dialog restores FLAG_SECURE
        // when recording is disabled.
        if (requestCode == REQUEST_CODE_SCREEN_CAPTURE && resultCode == RESULT_OK) {
            screenshotIntent = data;
            captureScreen(resultCode, data);
        } else if (requestCode == REQUEST_CODE_SCREEN_CAPTURE && PBUIUtils.disableScreenRecording(bjyVideoPlayer)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (rootContainer == null) return;
        ViewGroup.LayoutParams lp = rootContainer.getLayoutParams();
        // In portrait, a 1080-pixel-wide screen gives 1080*9/16 = 607 px after integer division.
        lp.height = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? ViewGroup.LayoutParams.MATCH_PARENT
                : getResources().getDisplayMetrics().widthPixels * 9 / 16;
        rootContainer.setLayoutParams(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the status subscription, so no notification is posted after the activity is gone.
        compositeDisposable.dispose();
        RxUtils.dispose(disposableOfScreenshot);
        if (receiverRegistered) unregisterReceiver(screenshotReceiver);
        // A non-null session is the sign that a notification was posted.
        if (mediaSession != null) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
            mediaSession.release();
        }
    }
}
