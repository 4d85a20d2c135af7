/*
 * Provides uni-app module methods that each open a full-screen player activity, streaming a video,
 * an album or a room playback, or playing a download. Each method returns silently unless the
 * context is an Activity. The JS config is bound to VideoPlayerConfig and passed as an intent
 * extra. The local variants load download records from files/download, the folder UniBJYPlayerView
 * also uses. When no matching task is found they log an error and open nothing.
 */
package com.baijiayun.uniplugin.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.videoplayer.ui.PBRoomUI;
import com.baijiayun.videoplayer.ui.activity.PBRoomActivity;
import com.baijiayun.videoplayer.ui.activity.VideoPlayActivity;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;

public class VideoPlayerModule extends UniModule {
    private static final String TAG = "VideoPlayerModule";

    @UniJSMethod(uiThread = true)
    public void startVideo(String videoId, String token, JSONObject videoPlayerConfigJson) {
        if (mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) return;
        Intent intent = new Intent(mUniSDKInstance.getContext(), VideoPlayActivity.class);
        // isOffline false sends VideoPlayActivity down the online path, with the id parsed to a
        // long and the token.
        intent.putExtra("isOffline", false);
        intent.putExtra("videoId", Long.parseLong(videoId));
        intent.putExtra("token", token);
        VideoPlayerConfig videoPlayerConfig = parseVideoConfigJson(videoPlayerConfigJson);
        intent.putExtra("videoPlayerConfig", videoPlayerConfig);

        mUniSDKInstance.getContext().startActivity(intent);
    }

    @UniJSMethod(uiThread = true)
    public void startVideoWithAlbum(String albumId, JSONObject videoPlayerConfigJson) {
        if (mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) return;
        VideoPlayerConfig videoPlayerConfig = parseVideoConfigJson(videoPlayerConfigJson);
        // Albums open through the PBRoomUI helper, not through an explicit intent.
        PBRoomUI.startPlayVideo(mUniSDKInstance.getContext(), albumId, videoPlayerConfig);
    }

    @UniJSMethod(uiThread = true)
    public void startLocalVideo(String videoId, JSONObject videoPlayerConfigJson) {
        if (mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) return;
        DownloadManager downloadManager = DownloadManager.getInstance(mUniSDKInstance.getContext());
        downloadManager.setTargetFolder(new File(mUniSDKInstance.getContext().getFilesDir(), "download").getAbsolutePath());
        downloadManager.loadDownloadInfo();
        // Only whether a task exists is checked here. Its status is not, unlike in the component's
        // setupLocalVideo.
        DownloadTask downloadTask = downloadManager.getTaskByVideoId(Long.parseLong(videoId));

        if (downloadTask == null) {
            Log.e(TAG, "startLocalVideo downloadTask is null");
            return;
        }

        Intent intent = new Intent(mUniSDKInstance.getContext(), VideoPlayActivity.class);
        intent.putExtra("isOffline", true);
        intent.putExtra("videoDownloadModel", downloadTask.getVideoDownloadInfo());
        VideoPlayerConfig videoPlayerConfig = parseVideoConfigJson(videoPlayerConfigJson);
        intent.putExtra("videoPlayerConfig", videoPlayerConfig);

        mUniSDKInstance.getContext().startActivity(intent);
    }

    @UniJSMethod(uiThread = true)
    public void startPlayback(String roomId, String token, JSONObject configJson) {
        if (mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) return;
        Intent intent = new Intent(mUniSDKInstance.getContext(), PBRoomActivity.class);
        intent.putExtra("pb_room_id", roomId);
        intent.putExtra("pb_room_token", token);

        // Without a config, only the room id and token go into the intent.
        if (configJson != null) {
            VideoPlayerConfig videoPlayerConfig = parseVideoConfigJson(configJson);
            intent.putExtra("videoPlayerConfig", videoPlayerConfig);

            String sessionId = configJson.getString("session_id");
            // A missing or empty session_id is sent as "0".
            if (TextUtils.isEmpty(sessionId)) {
                sessionId = "0";
            }
            intent.putExtra("pb_room_session_id", sessionId);

            // pb_room_version is added only when clipedVersion is present.
            if (configJson.getInteger("clipedVersion") != null) {
                Integer clipedVersion = configJson.getInteger("clipedVersion");
                intent.putExtra("pb_room_version", clipedVersion);
            }
        }
        mUniSDKInstance.getContext().startActivity(intent);
    }

    @UniJSMethod(uiThread = true)
    public void startLocalPlayback(String roomId, String sessionId, JSONObject configJson) {
        if (mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) return;
        DownloadManager downloadManager = DownloadManager.getInstance(mUniSDKInstance.getContext());
        downloadManager.setTargetFolder(new File(mUniSDKInstance.getContext().getFilesDir(), "download").getAbsolutePath());
        downloadManager.loadDownloadInfo();
        // Both room id and session id are parsed to longs, so a task is found only for that exact
        // pair.
        DownloadTask downloadTask = downloadManager.getTaskByRoom(Long.parseLong(roomId), Long.parseLong(sessionId));

        if (downloadTask == null) {
            Log.e(TAG, "startLocalPlayback downloadTask is null");
            return;
        }

        Intent intent = new Intent(mUniSDKInstance.getContext(), PBRoomActivity.class);
        intent.putExtra("isOffline", true);
        intent.putExtra("videoDownloadModel", downloadTask.getVideoDownloadInfo());
        intent.putExtra("signalDownloadModel", downloadTask.getSignalDownloadInfo());

        if (configJson != null) {
            VideoPlayerConfig videoPlayerConfig = parseVideoConfigJson(configJson);
            intent.putExtra("videoPlayerConfig", videoPlayerConfig);

            String session_id = configJson.getString("session_id");
            // Unlike startPlayback, an empty session_id is left out here, not sent as "0".
            if (!TextUtils.isEmpty(session_id)) {
                intent.putExtra("pb_room_session_id", session_id);
            }

            if (configJson.getInteger("clipedVersion") != null) {
                Integer clipedVersion = configJson.getInteger("clipedVersion");
                intent.putExtra("pb_room_version", clipedVersion);
            }
        }

        mUniSDKInstance.getContext().startActivity(intent);
    }

    @UniJSMethod(uiThread = true)
    public void startMixedPlayback(String roomId, String token) {
        // Passes a null config, which parseVideoConfigJson turns into the defaults.
        startMixedPlayback2(roomId, token, null);
    }

    @UniJSMethod(uiThread = true)
    public void startMixedPlayback2(String roomId, String token, JSONObject configJson) {
        if (mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) return;
        Intent intent = new Intent(mUniSDKInstance.getContext(), PBRoomActivity.class);
        intent.putExtra("pb_room_mixed_id", roomId);
        intent.putExtra("pb_room_mixed_token", token);
        intent.putExtra("pb_room_is_mixed", true);
        // A null configJson is safe here, because parseVideoConfigJson returns defaults for it.
        intent.putExtra("videoPlayerConfig", parseVideoConfigJson(configJson));

        mUniSDKInstance.getContext().startActivity(intent);
    }

    @UniJSMethod(uiThread = true)
    public void startPlaybackWithAlbum(String albumId, JSONObject configJson) {
        if (mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) return;
        // A null config falls back to defaults.
        PBRoomUI.enterPBRoom(mUniSDKInstance.getContext(), albumId, parseVideoConfigJson(configJson), null);
    }

    /** A missing config object gives the defaults. */
    public VideoPlayerConfig parseVideoConfigJson(JSONObject json) {
        if (json == null) return new VideoPlayerConfig();
        return JSON.parseObject(json.toJSONString(), VideoPlayerConfig.class);
    }

}
