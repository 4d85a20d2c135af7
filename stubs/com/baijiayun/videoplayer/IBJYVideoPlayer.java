// Stand-in for the player engine SDK's player interface.
package com.baijiayun.videoplayer;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.livebase.models.LPHorseLamp;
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

import java.util.List;

public interface IBJYVideoPlayer {
    void bindPlayerView(BJYPlayerView playerView);

    void setAutoPlay(boolean autoPlay);

    void setupOnlineVideoWithId(long videoId, String token);

    void setupLocalVideoWithDownloadModel(DownloadModel downloadModel);

    /** Plays a video whose record was loaded elsewhere (a playback room's recorded video). */
    void setupOnlineVideoWithItem(VideoItem videoItem);

    /** Emits the video info each time a video finishes loading. */
    Observable<BJYVideoInfo> getLoadVideoInfoObservable();

    BJYVideoInfo getVideoInfo();

    /** The cloud's (or the download's) full record of the loaded video, null before loading. */
    VideoItem getVideoItem();

    void play();

    void resume();

    void pause();

    /** Position in seconds. */
    void seek(int position);

    int getCurrentPosition();

    int getDuration();

    PlayerStatus getPlayerStatus();

    boolean isPlaying();

    void setPlayRate(float playRate);

    float getPlayRate();

    void changeDefinition(VideoDefinition definition);

    void setPreferredDefinitions(List<VideoDefinition> definitions);

    void supportLooping(boolean looping);

    void setUserInfo(String userName, String userId);

    LPHorseLamp getHorseLamp();

    void getVideoQuizList(String videoId, String userId, String token, OnVideoQuizListListener listener);

    void addOnPlayerErrorListener(OnPlayerErrorListener listener);

    void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener);

    void removeOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener);

    void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener);

    void addOnBufferingListener(OnBufferingListener listener);

    void addOnBufferUpdateListener(OnBufferUpdateListener listener);

    void release();
}
