// Stand-in for the player engine SDK's player. It decodes no video: it loads the video's record from
// the cloud (or a download), reads the chosen definition's bytes to report buffering, and a clock on
// the main looper moves the position by the play rate while it plays.
package com.baijiayun.videoplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.livebase.context.LPError;
import com.baijiayun.livebase.models.LPHorseLamp;
import com.baijiayun.network.HttpException;
import com.baijiayun.playback.dataloader.PlayerDataLoader;
import com.baijiayun.videoplayer.bean.BJYVideoInfo;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.listeners.OnBufferUpdateListener;
import com.baijiayun.videoplayer.listeners.OnBufferingListener;
import com.baijiayun.videoplayer.listeners.OnPlayerErrorListener;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.listeners.OnVideoQuizListListener;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

class BJYVideoPlayer implements IBJYVideoPlayer {
    private static final int ERROR_LOAD = -1, ERROR_STREAM = -2;
    private static final long TICK_MS = 1000;

    private final Context context;
    private final boolean supportBreakPointPlay;
    private final Lifecycle lifecycle;
    private final LifecycleEventObserver lifecycleObserver;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final PublishSubject<BJYVideoInfo> videoInfoSubject = PublishSubject.create();
    private final List<OnPlayerErrorListener> errorListeners = new ArrayList<>();
    private final List<OnPlayingTimeChangeListener> timeListeners = new ArrayList<>();
    private final List<OnPlayerStatusChangeListener> statusListeners = new ArrayList<>();
    private final List<OnBufferingListener> bufferingListeners = new ArrayList<>();
    private final List<OnBufferUpdateListener> bufferUpdateListeners = new ArrayList<>();

    private BJYPlayerView playerView;
    private boolean autoPlay, looping;
    private String userName;
    private PlayerStatus status = PlayerStatus.STATE_IDLE;
    private VideoItem videoItem;
    private BJYVideoInfo videoInfo;
    private VideoItem.DefinitionItem definitionItem;
    private String localPath;
    private List<VideoDefinition> preferredDefinitions = new ArrayList<>();
    private float playRate = 1f;
    private double position;
    private long lastTick;
    private Thread streamThread;
    private Disposable loading;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            advance();
            if (position >= videoItem.duration) {
                if (looping) {
                    position = 0;
                } else {
                    position = videoItem.duration;
                    notifyTime();
                    saveBreakPoint(0);
                    setStatus(PlayerStatus.STATE_PLAYBACK_COMPLETED);
                    return;
                }
            }
            notifyTime();
            handler.postDelayed(this, TICK_MS);
        }
    };

    BJYVideoPlayer(Context context, boolean supportBackgroundAudio, boolean supportBreakPointPlay, Lifecycle lifecycle) {
        this.context = context;
        this.supportBreakPointPlay = supportBreakPointPlay;
        this.lifecycle = lifecycle;
        lifecycleObserver = (source, event) -> {
            if (event == Lifecycle.Event.ON_PAUSE && !supportBackgroundAudio) pause();
            else if (event == Lifecycle.Event.ON_DESTROY) release();
        };
        if (lifecycle != null) lifecycle.addObserver(lifecycleObserver);
    }

    @Override
    public void bindPlayerView(BJYPlayerView playerView) {
        this.playerView = playerView;
        updateViewSize();
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void setupOnlineVideoWithId(long videoId, String token) {
        reset();
        notifyBuffering(true);
        loading = PlayerDataLoader.getInstance(context).getVideoInfo(videoId, token).subscribe(item -> {
                    notifyBuffering(false);
                    prepare(item, null, null);
                }, e -> {
                    notifyBuffering(false);
                    fail(e instanceof HttpException ? ((HttpException) e).getCode() : ERROR_LOAD, e.getMessage());
                });
    }

    @Override
    public void setupOnlineVideoWithItem(VideoItem videoItem) {
        reset();
        prepare(videoItem, null, null);
    }

    @Override
    public void setupLocalVideoWithDownloadModel(DownloadModel downloadModel) {
        reset();
        prepare(downloadModel.videoItem, downloadModel.getVideoFile().getAbsolutePath(), downloadModel.definition);
    }

    private void reset() {
        handler.removeCallbacks(tick);
        stopStream();
        if (loading != null) loading.dispose();
        videoItem = null;
        videoInfo = null;
        position = 0;
        setStatus(PlayerStatus.STATE_IDLE);
    }

    private void prepare(VideoItem item, String localPath, VideoDefinition localDefinition) {
        videoItem = item;
        this.localPath = localPath;
        setStatus(PlayerStatus.STATE_INITIALIZED);
        List<VideoDefinition> supported = new ArrayList<>();
        for (VideoItem.DefinitionItem d : item.definitionList) {
            VideoDefinition definition = VideoDefinition.from(d.type);
            if (localDefinition == null || localDefinition == definition) supported.add(definition);
        }
        VideoDefinition chosen = supported.get(0);
        for (VideoDefinition d : preferredDefinitions) {
            if (supported.contains(d)) {
                chosen = d;
                break;
            }
        }
        position = supportBreakPointPlay ? breakPoints().getInt(String.valueOf(item.videoId), 0) : 0;
        select(chosen, supported);
        setStatus(PlayerStatus.STATE_PREPARED);
        videoInfoSubject.onNext(videoInfo);
        if (autoPlay) play();
    }

    private void select(VideoDefinition definition, List<VideoDefinition> supported) {
        for (VideoItem.DefinitionItem d : videoItem.definitionList) if (d.type == definition.getType()) definitionItem = d;
        videoInfo = new BJYVideoInfo(videoItem.title, definition, supported);
        updateViewSize();
        startStream(localPath != null ? new File(localPath).toURI().toString() : definitionItem.url);
    }

    private void updateViewSize() {
        if (playerView != null && definitionItem != null) playerView.setVideoSize(definitionItem.width, definitionItem.height);
    }

    private void startStream(String url) {
        stopStream();
        Thread thread = new Thread(() -> {
            int last = -1;
            try {
                URLConnection connection = new URL(url).openConnection();
                long total = connection.getContentLengthLong();
                long read = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = connection.getInputStream()) {
                    for (int n; (n = in.read(buffer)) > 0 && !Thread.currentThread().isInterrupted(); ) {
                        read += n;
                        int percentage = total > 0 ? (int) (read * 100 / total) : 0;
                        if (percentage != last) postBufferUpdate(last = percentage);
                    }
                }
                if (last != 100 && !Thread.currentThread().isInterrupted()) postBufferUpdate(100);
            } catch (Exception e) {
                Thread self = Thread.currentThread();
                handler.post(() -> {
                    if (streamThread == self) fail(ERROR_STREAM, e.getMessage());
                });
            }
        }, "BJYVideoPlayer-stream");
        streamThread = thread;
        thread.start();
    }

    private void postBufferUpdate(int percentage) {
        Thread self = Thread.currentThread();
        handler.post(() -> {
            if (streamThread != self) return;
            for (OnBufferUpdateListener l : new ArrayList<>(bufferUpdateListeners)) l.onBufferingUpdate(percentage);
        });
    }

    private void stopStream() {
        if (streamThread != null) streamThread.interrupt();
        streamThread = null;
    }

    private void fail(int code, String message) {
        handler.removeCallbacks(tick);
        setStatus(PlayerStatus.STATE_ERROR);
        LPError error = new LPError(code, message);
        for (OnPlayerErrorListener l : new ArrayList<>(errorListeners)) l.onError(error);
    }

    @Override
    public Observable<BJYVideoInfo> getLoadVideoInfoObservable() {
        return videoInfoSubject;
    }

    @Override
    public BJYVideoInfo getVideoInfo() {
        return videoInfo;
    }

    @Override
    public VideoItem getVideoItem() {
        return videoItem;
    }

    @Override
    public void play() {
        if (status != PlayerStatus.STATE_PREPARED && status != PlayerStatus.STATE_PAUSED && status != PlayerStatus.STATE_PLAYBACK_COMPLETED) return;
        if (status == PlayerStatus.STATE_PLAYBACK_COMPLETED) position = 0;
        lastTick = SystemClock.uptimeMillis();
        setStatus(PlayerStatus.STATE_STARTED);
        handler.postDelayed(tick, TICK_MS);
    }

    @Override
    public void resume() {
        play();
    }

    @Override
    public void pause() {
        if (status != PlayerStatus.STATE_STARTED) return;
        advance();
        handler.removeCallbacks(tick);
        saveBreakPoint((int) position);
        setStatus(PlayerStatus.STATE_PAUSED);
    }

    @Override
    public void seek(int position) {
        if (videoItem == null) return;
        advance();
        this.position = Math.max(0, Math.min(position, videoItem.duration));
        if (status == PlayerStatus.STATE_PLAYBACK_COMPLETED) setStatus(PlayerStatus.STATE_PAUSED);
        notifyTime();
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        if (status == PlayerStatus.STATE_STARTED) position += (now - lastTick) / 1000.0 * playRate;
        lastTick = now;
    }

    @Override
    public int getCurrentPosition() {
        advance();
        return (int) position;
    }

    @Override
    public int getDuration() {
        return videoItem == null ? 0 : videoItem.duration;
    }

    @Override
    public PlayerStatus getPlayerStatus() {
        return status;
    }

    @Override
    public boolean isPlaying() {
        return status == PlayerStatus.STATE_STARTED;
    }

    @Override
    public void setPlayRate(float playRate) {
        advance();
        this.playRate = playRate;
    }

    @Override
    public float getPlayRate() {
        return playRate;
    }

    @Override
    public void changeDefinition(VideoDefinition definition) {
        if (videoInfo == null || definition == videoInfo.getDefinition() || !videoInfo.getSupportedDefinitionList().contains(definition)) return;
        select(definition, videoInfo.getSupportedDefinitionList());
        videoInfoSubject.onNext(videoInfo);
    }

    @Override
    public void setPreferredDefinitions(List<VideoDefinition> definitions) {
        preferredDefinitions = new ArrayList<>(definitions);
    }

    @Override
    public void supportLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void setUserInfo(String userName, String userId) {
        this.userName = userName;
    }

    @Override
    public LPHorseLamp getHorseLamp() {
        LPHorseLamp lamp = videoItem == null ? null : videoItem.horseLamp;
        if (lamp != null && TextUtils.isEmpty(lamp.value)) lamp.value = userName;
        return lamp;
    }

    @Override
    public void getVideoQuizList(String videoId, String userId, String token, OnVideoQuizListListener listener) {
        disposables.add(PlayerDataLoader.getInstance(context).getVideoQuizList(Long.parseLong(videoId), token).subscribe(model -> listener.onVideoQuizList(model.list == null ? new ArrayList<>() : model.list),
                        e -> Log.w("BJYVideoPlayer", "getVideoQuizList: " + e.getMessage())));
    }

    @Override
    public void addOnPlayerErrorListener(OnPlayerErrorListener listener) {
        errorListeners.add(listener);
    }

    @Override
    public void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener) {
        timeListeners.add(listener);
    }

    @Override
    public void removeOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener) {
        timeListeners.remove(listener);
    }

    @Override
    public void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener) {
        statusListeners.add(listener);
    }

    @Override
    public void addOnBufferingListener(OnBufferingListener listener) {
        bufferingListeners.add(listener);
    }

    @Override
    public void addOnBufferUpdateListener(OnBufferUpdateListener listener) {
        bufferUpdateListeners.add(listener);
    }

    @Override
    public void release() {
        if (status == PlayerStatus.STATE_RELEASED) return;
        pause();
        handler.removeCallbacks(tick);
        stopStream();
        if (loading != null) loading.dispose();
        disposables.dispose();
        if (lifecycle != null) lifecycle.removeObserver(lifecycleObserver);
        setStatus(PlayerStatus.STATE_RELEASED);
        videoInfoSubject.onComplete();
        errorListeners.clear();
        timeListeners.clear();
        statusListeners.clear();
        bufferingListeners.clear();
        bufferUpdateListeners.clear();
    }

    private void setStatus(PlayerStatus newStatus) {
        if (status == newStatus) return;
        status = newStatus;
        for (OnPlayerStatusChangeListener l : new ArrayList<>(statusListeners)) l.onStatusChange(newStatus);
    }

    private void notifyTime() {
        for (OnPlayingTimeChangeListener l : new ArrayList<>(timeListeners)) l.onPlayingTimeChange((int) position, videoItem.duration);
    }

    private void notifyBuffering(boolean start) {
        for (OnBufferingListener l : new ArrayList<>(bufferingListeners)) {
            if (start) l.onBufferingStart();
            else l.onBufferingEnd();
        }
    }

    private SharedPreferences breakPoints() {
        return context.getSharedPreferences("bjy_player_breakpoints", Context.MODE_PRIVATE);
    }

    private void saveBreakPoint(int seconds) {
        if (supportBreakPointPlay && videoItem != null) breakPoints().edit().putInt(String.valueOf(videoItem.videoId), seconds).apply();
    }
}
