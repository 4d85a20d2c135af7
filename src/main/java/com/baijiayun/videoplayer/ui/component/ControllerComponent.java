/*
 * Draws the controller layer, turns taps into component events for the screen, and takes its
 * settings from the screen's custom events. A user seek goes through seekByUser. That caps the
 * target to maxWatchTime when seeking is disabled and lets the listener rewrite it. Then seek
 * applies the visitor limit and moves the player, the bar and the time text. Playing-time updates
 * raise maxWatchTime, stop at the visitor second and refresh the bar unless a drag is under way.
 * The visitor limit comes from EVENT_VIDEO_CONFIG and is lifted for good by EVENT_VISITOR_ANSWERED
 * while playing. visitorStopped and visitorReleased carry that state between these paths.
 */
package com.baijiayun.videoplayer.ui.component;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.ui.R;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;
import com.baijiayun.videoplayer.ui.bean.VisitorModel;
import com.baijiayun.videoplayer.ui.listener.CallbackManager;

import java.util.Locale;

/**
 * The default controller: back, title, screenshot and PiP on top; play, progress, rate, album and
 * orientation below. It reports clicks as component events and acts on the screens' custom events.
 */
public class ControllerComponent extends BaseComponent {
    /**
     * The screen sends some of these ids to the controller as custom events, and the controller
     * reports others to the screen as component events. EVENT_SEEK and EVENT_ORIENTATION travel
     * both ways.
     */
    public static final int EVENT_SEEK = -80002;
    public static final int EVENT_ORIENTATION = -80006;
    public static final int EVENT_BACK = -80007;
    public static final int EVENT_SEEK_ENABLE = -80035;
    public static final int EVENT_TOGGLE_SCREEN_ENABLE = -80036;
    public static final int EVENT_BACK_ENABLE = -80037;
    public static final int EVENT_RATE_ENABLE = -80038;
    public static final int EVENT_PIP = -80048;
    public static final int EVENT_VIDEO_CONFIG = -80049;
    public static final int EVENT_TITLE = -80050;
    public static final int EVENT_SCREENSHOT = -80053;
    /** The album button of a screen's own album (not an external one) was clicked. */
    public static final int EVENT_ALBUM = -80054;
    /** The visitor listener has answered the trial dialog: if it played on, the limit is lifted. */
    public static final int EVENT_VISITOR_ANSWERED = -80055;

    /**
     * Taps cycle in this order from index 0: 1.25x, 1.5x, 2.0x, 0.75x, then back to 1.0x.
     */
    private static final float[] RATES = {1.0f, 1.25f, 1.5f, 2.0f, 0.75f};

    private ImageView playIv;
    private View orientationIv, backIv;
    private TextView titleTv, timeTv, rateTv, albumTv;
    private SeekBar seekBar;
    /**
     * seekEnable starts true. prepared stays false until STATE_PREPARED, and the album button
     * depends on it.
     */
    private boolean dragging, isLandscape, seekEnable = true, showAlbum, externalAlbum, prepared;
    /**
     * maxWatchTime is the furthest second reported or seeded, and rateIndex indexes RATES.
     */
    private int maxWatchTime, rateIndex;
    private VisitorModel visitorModel;
    /**
     * Stopped at the visitor's second; any play (the controller's own, the notification's) and seek
     * stay refused there, only the visitor listener's play releases the limit.
     */
    private boolean visitorStopped, visitorReleased;

    public ControllerComponent(Context context) {
        super(context);
    }

    @Override
    protected View onCreateComponentView(Context context) {
        // Inflated without a parent. The container supplies match-parent layout params when it
        // adds the view.
        View view = LayoutInflater.from(context).inflate(R.layout.bjy_component_controller, null);
        backIv = view.findViewById(R.id.controller_back_iv);
        titleTv = view.findViewById(R.id.controller_title_tv);
        playIv = view.findViewById(R.id.controller_play_iv);
        timeTv = view.findViewById(R.id.controller_time_tv);
        seekBar = view.findViewById(R.id.controller_seek_bar);
        rateTv = view.findViewById(R.id.controller_rate_tv);
        albumTv = view.findViewById(R.id.controller_album_tv);
        orientationIv = view.findViewById(R.id.controller_orientation_iv);
        View screenshotIv = view.findViewById(R.id.controller_screenshot_iv);
        View pipIv = view.findViewById(R.id.controller_pip_iv);
        // Boolean.TRUE.equals treats a null setting as off.
        screenshotIv.setVisibility(Boolean.TRUE.equals(BJYPlayerSDK.enableScreenshot) ? View.VISIBLE : View.GONE);
        pipIv.setVisibility(BJYPlayerSDK.supportPiP ? View.VISIBLE : View.GONE);

        backIv.setOnClickListener(v -> notifyComponentEvent(EVENT_BACK, null));
        screenshotIv.setOnClickListener(v -> notifyComponentEvent(EVENT_SCREENSHOT, null));
        // The PiP button always asks to open. Closing is left to the screen.
        pipIv.setOnClickListener(v -> notifyComponentEvent(EVENT_PIP, BundlePool.obtain(true)));
        // Requests the opposite of isLandscape. That field changes only when the screen echoes
        // EVENT_ORIENTATION back.
        orientationIv.setOnClickListener(v -> notifyComponentEvent(EVENT_ORIENTATION, BundlePool.obtain(!isLandscape)));
        playIv.setOnClickListener(v -> {
            IBJYVideoPlayer player = getPlayer();
            if (player == null) return;
            // Play is refused only while both stopped at the visitor second and still limited. A
            // seek back below the limit clears visitorStopped and allows play again.
            if (player.isPlaying()) player.pause();
            else if (!visitorStopped || !visitorLimited()) player.play();
        });
        rateTv.setOnClickListener(v -> {
            IBJYVideoPlayer player = getPlayer();
            if (player == null) return;
            // The modulo wraps the index back to 0 after the last rate.
            rateIndex = (rateIndex + 1) % RATES.length;
            player.setPlayRate(RATES[rateIndex]);
            rateTv.setText(String.format(Locale.US, "%.2fx", RATES[rateIndex]));
        });
        albumTv.setOnClickListener(v -> {
            // An external album goes to the registered callback, if there is one, instead of to
            // the screen.
            if (externalAlbum) {
                if (CallbackManager.getInstance().getExternalAlbumListener() != null)
                    CallbackManager.getInstance().getExternalAlbumListener().onExternalAlbumClick();
            } else {
                notifyComponentEvent(EVENT_ALBUM, null);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, only the time text follows the thumb. The player seeks on
                // release.
                if (fromUser) showTime(progress, seekBar.getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While this is set, onPlayingTimeChange leaves the bar alone so it does not jump
                // under the finger.
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dragging = false;
                seekByUser(seekBar.getProgress());
            }
        });
        return view;
    }

    /**
     * A seek the user asks for: limited to the watched time while seeking is disabled, then shown
     * to the listener (which may rewrite int_data) before the player seeks.
     */
    void seekByUser(int position) {
        IBJYVideoPlayer player = getPlayer();
        if (player == null) return;
        // With seeking disabled and maxWatchTime 90, a drop at 200 becomes 90 before the listener
        // sees it.
        if (!seekEnable && position > maxWatchTime) position = maxWatchTime;
        Bundle bundle = BundlePool.obtain(BundlePool.INT_DATA, position);
        // The listener can rewrite INT_DATA in place. VideoPlayActivity uses this to send a
        // refused drag back to its watched time.
        notifyComponentEvent(EVENT_SEEK, bundle);
        // The target is read back from the bundle, so the listener's rewrite is what the player
        // gets.
        seek(player, bundle.getInt(BundlePool.INT_DATA));
    }

    private void seek(IBJYVideoPlayer player, int position) {
        // With a limit of 60, a seek to 75 lands on 60 and pauses. A seek to 30 clears
        // visitorStopped so play works again.
        if (visitorLimited()) {
            if (position >= visitorModel.seconds) {
                position = visitorModel.seconds;
                stopForVisitor(player);
            } else visitorStopped = false;
        }
        player.seek(position);
        // The bar and the text follow every seek, including ones from custom events.
        seekBar.setProgress(position);
        showTime(position, seekBar.getMax());
    }

    public void setAlbumButton(boolean show, boolean isExternal) {
        showAlbum = show;
        externalAlbum = isExternal;
        // Before the video is prepared the button stays hidden. onPlayerStatusChange shows it
        // later from the remembered showAlbum.
        albumTv.setVisibility(show && prepared ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCustomEvent(int eventId, Bundle bundle) {
        switch (eventId) {
            case EVENT_SEEK:
                // A seek event without a bundle goes to 0.
                if (getPlayer() != null) seek(getPlayer(), bundle == null ? 0 : bundle.getInt(BundlePool.INT_DATA));
                break;
            case EVENT_ORIENTATION:
                isLandscape = bundle != null && bundle.getBoolean(BundlePool.BOOL_DATA);
                orientationIv.setSelected(isLandscape);
                break;
            case EVENT_SEEK_ENABLE:
                // A null bundle re-enables seeking and keeps the current maxWatchTime.
                seekEnable = bundle == null || bundle.getBoolean(BundlePool.BOOL_DATA);
                if (bundle != null) maxWatchTime = bundle.getInt(BundlePool.INT_DATA);
                break;
            case EVENT_TOGGLE_SCREEN_ENABLE:
                orientationIv.setVisibility(visible(bundle));
                break;
            case EVENT_BACK_ENABLE:
                backIv.setVisibility(visible(bundle));
                break;
            case EVENT_RATE_ENABLE:
                rateTv.setVisibility(visible(bundle));
                break;
            case EVENT_VIDEO_CONFIG:
                VideoPlayerConfig config = bundle == null ? null : (VideoPlayerConfig) bundle.getSerializable("videoConfig");
                if (config == null) break;
                if (config.videoTitle != null) titleTv.setText(config.videoTitle);
                // Zero or negative seconds means no trial limit.
                visitorModel = config.visitorModel != null && config.visitorModel.seconds > 0 ? config.visitorModel : null;
                break;
            case EVENT_VISITOR_ANSWERED:
                // Released only if the listener's callback has already resumed playback. Otherwise
                // the limit stays.
                if (getPlayer() != null && getPlayer().isPlaying()) visitorReleased = true;
                break;
            case EVENT_TITLE:
                if (bundle != null) titleTv.setText(bundle.getString(BundlePool.STRING_DATA));
                break;
            default:
                break;
        }
    }

    private boolean visitorLimited() {
        return visitorModel != null && !visitorReleased;
    }

    private void stopForVisitor(IBJYVideoPlayer player) {
        visitorStopped = true;
        player.pause();
    }

    private static int visible(Bundle bundle) {
        return bundle != null && bundle.getBoolean(BundlePool.BOOL_DATA) ? View.VISIBLE : View.GONE;
    }

    @Override
    public void onPlayerStatusChange(PlayerStatus status) {
        // The play icon is selected only in STATE_STARTED.
        playIv.setSelected(status == PlayerStatus.STATE_STARTED);
        if (status == PlayerStatus.STATE_PREPARED) {
            prepared = true;
            albumTv.setVisibility(showAlbum ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPlayingTimeChange(int currentTime, int duration) {
        IBJYVideoPlayer player = getPlayer();
        // With a limit of 60, a tick at 62 pauses, seeks back to 60 and is shown as 60.
        if (visitorLimited() && player != null && currentTime >= visitorModel.seconds) {
            stopForVisitor(player);
            if (currentTime > visitorModel.seconds) player.seek(visitorModel.seconds);
            currentTime = visitorModel.seconds;
        }
        // Grows only, so it holds the furthest second reached, including seeked-to positions that
        // later play.
        if (currentTime > maxWatchTime) maxWatchTime = currentTime;
        // During a drag, ticks still update maxWatchTime and the visitor stop but leave the bar
        // and text alone.
        if (dragging) return;
        // The maximum is refreshed from each tick's duration before the progress is set.
        seekBar.setMax(duration);
        seekBar.setProgress(currentTime);
        showTime(currentTime, duration);
    }

    private void showTime(int current, int duration) {
        timeTv.setText(String.format(Locale.US, "%s/%s", format(current), format(duration)));
    }

    private static String format(int seconds) {
        // Minutes are not wrapped into hours: 125 gives 02:05 and 3725 gives 62:05.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
