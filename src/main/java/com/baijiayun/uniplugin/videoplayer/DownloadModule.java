/*
 * Exposes the video download manager to uni-app JavaScript. initModule stores the shared
 * DownloadManager in a field, points it at a "download" folder inside the app's files directory
 * and loads saved task info. Most other calls read that field, so initModule must run first or
 * they fail with a NullPointerException. downloadVideo and downloadPlayback create tasks, start
 * them and then report each lifecycle event through a kept-alive callback. The other calls find a
 * task by video id, or by room and session, to start, pause or delete it. Every entry point
 * returns without action when there is no SDK instance or its context is not an Activity.
 */
package com.baijiayun.uniplugin.videoplayer;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadListener;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.network.HttpException;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频下载模块
 */
public class DownloadModule extends UniModule {
    private static final String TAG = "DownloadModule";
    /**
     * Null until initModule succeeds. downloadPlayback is the only method that fetches its own
     * manager instead of reading this field.
     */
    private DownloadManager downloadManager;

    @UniJSMethod(uiThread = true)
    public void initModule(){
        // Returns silently, with nothing set up, if the host context is missing or is not an
        // Activity.
        if(mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) {return;}

        downloadManager = DownloadManager.getInstance(mUniSDKInstance.getContext());
        // 设置存储路径,保存在应用内部路径下download文件夹下面
        File targetDir = new File(mUniSDKInstance.getContext().getFilesDir(), "download");
        // The folder is set before loadDownloadInfo runs, keeping the two calls in that order.
        downloadManager.setTargetFolder(targetDir.getAbsolutePath());

        downloadManager.loadDownloadInfo();

        Log.e(TAG,"下载模块初始化 " + downloadManager);
    }

    @UniJSMethod(uiThread = true)
    public void getAllDownloadInfo(UniJSCallback callback) {
        if(mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) {return;}

        // Reads the field set by initModule. Called before initModule, this throws a
        // NullPointerException.
        List<DownloadTask> downloadedList = downloadManager.getAllTasks();

        JSONArray result = new JSONArray();
        for(DownloadTask task:downloadedList) {
            JSONObject item = new JSONObject();
            DownloadModel downloadModel = task.getVideoDownloadInfo();
            // type is 0 when the model has no nextModel, and 1 otherwise.
            if(downloadModel.nextModel == null){
                item.put("type",0);
            }else {
                item.put("type",1);
            }
            // The ids are sent as strings, so large long values reach JavaScript without losing
            // precision.
            item.put("videoId",String.valueOf(downloadModel.videoId));
            item.put("roomId",String.valueOf(downloadModel.roomId));
            item.put("sessionId",String.valueOf(downloadModel.sessionId));
            item.put("status",task.getTaskStatus().getType());
            item.put("downloadedLength",task.getDownloadedLength());
            item.put("totalLength",task.getTotalLength());
            // Here the definition is sent as a string. fillDownloadInfo sends the raw type value
            // instead.
            item.put("definition",String.valueOf(task.getVideoDownloadInfo().definition.getType()));
            item.put("duration",task.getVideoDownloadInfo().videoDuration);
            result.add(item);
        }
        Log.e(TAG,"getAllDownloadInfo " + result.size());
        // Invoked once with the whole array. The callback is not kept alive.
        callback.invoke(result);
    }

    @UniJSMethod(uiThread = true)
    public void downloadVideo(String videoId,String token,String extraUserInfo,JSONArray definitionTypes,UniJSCallback callback){
        if(mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) {return;}

        Log.e(TAG,"downloadVideo videoId=" + videoId + ", " + downloadManager + "--" + definitionTypes);

        // 先设置需要的清晰度
        if(definitionTypes != null && !definitionTypes.isEmpty()) {
            List<VideoDefinition> definitionList = new ArrayList<>();
            for(int i=0;i<definitionTypes.size();i++) {
                definitionList.add(VideoDefinition.from(definitionTypes.getIntValue(i)));
            }
            downloadManager.setPreferredDefinitionList(definitionList);
        }

        // The task key is "video_" plus the id, so "42" gives "video_42". Task creation runs on
        // the io scheduler, and the result arrives on the main thread, where the listener is
        // attached.
        downloadManager.newVideoDownloadTask("video_" + videoId, Long.parseLong(videoId), token, extraUserInfo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(downloadTask -> {
            downloadTask.start();
            // One listener forwards every lifecycle event as a map. The map holds "event" plus the
            // fields from fillDownloadInfo.
            downloadTask.setDownloadListener(new DownloadListener() {
                @Override
                public void onProgress(DownloadTask task) {
                    Map<String,Object> result = new HashMap<>(16);
                    result.put("event","onProgress");
                    fillDownloadInfo(result,task);
                    // invokeAndKeepAlive lets the same JS callback be called again for each later
                    // event.
                    callback.invokeAndKeepAlive(result);
                }

                @Override
                public void onError(DownloadTask task, HttpException e) {
                    Map<String,Object> result = new HashMap<>(16);
                    result.put("event","onError");
                    // The error message is added next to the task fields, so JavaScript sees both
                    // the cause and the task's state.
                    result.put("errorMsg",e.getMessage());
                    fillDownloadInfo(result,task);
                    callback.invokeAndKeepAlive(result);

                }

                @Override
                public void onPaused(DownloadTask task) {
                    Map<String,Object> result = new HashMap<>(16);
                    result.put("event","onPaused");
                    fillDownloadInfo(result,task);
                    callback.invokeAndKeepAlive(result);
                }

                @Override
                public void onStarted(DownloadTask task) {
                    Map<String,Object> result = new HashMap<>(16);
                    result.put("event","onStarted");
                    fillDownloadInfo(result,task);
                    callback.invokeAndKeepAlive(result);
                }

                @Override
                public void onFinish(DownloadTask task) {
                    Map<String,Object> result = new HashMap<>(16);
                    result.put("event","onFinish");
                    fillDownloadInfo(result,task);
                    callback.invokeAndKeepAlive(result);
                }

                @Override
                public void onDeleted(DownloadTask task) {
                    Map<String,Object> result = new HashMap<>(16);
                    result.put("event","onDeleted");
                    fillDownloadInfo(result,task);
                    callback.invokeAndKeepAlive(result);
                }
            });

        }, error -> {
            // Task creation failed, so there is no task. Only "event" and "errorMsg" are sent.
            Map<String,Object> result = new HashMap<>(2);
            result.put("event","onError");
            result.put("errorMsg",error.getMessage());
            callback.invokeAndKeepAlive(result);
        });
    }

    @UniJSMethod(uiThread = true)
    public void downloadPlayback(String roomId,String sessionId,String token,String extraUserInfo,JSONArray definitionTypes,UniJSCallback callback) {
        if(mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) {return;}

        // Fetches the manager through getInstance instead of the field, so this path does not read
        // downloadManager.
        DownloadManager manager = DownloadManager.getInstance(mUniSDKInstance.getContext());
        // 先设置需要的清晰度
        if(definitionTypes != null && !definitionTypes.isEmpty()) {
            List<VideoDefinition> definitionList = new ArrayList<>();
            for(int i=0;i<definitionTypes.size();i++) {
                definitionList.add(VideoDefinition.from(definitionTypes.getIntValue(i)));
            }
            manager.setPreferredDefinitionList(definitionList);
        }
        // The key joins room and session, so "123" and "0" give "playback_123_0". Both must parse
        // as long. Unlike downloadVideo, no schedulers are set here.
        manager.newPlaybackDownloadTask("playback_" + roomId + "_" + sessionId, Long.parseLong(roomId), Long.parseLong(sessionId), token, extraUserInfo
        ).subscribe(downloadTask -> {
            downloadTask.start();
            downloadTask.setDownloadListener(new DownloadListener() {
                @Override
                public void onProgress(DownloadTask task) {
                    Map<String, Object> data = new HashMap<>(16);
                    data.put("event", "onProgress");
                    fillDownloadInfo(data,task);
                    callback.invokeAndKeepAlive(data);
                }

                @Override
                public void onError(DownloadTask task, HttpException e) {
                    Map<String, Object> data = new HashMap<>(16);
                    data.put("event", "onError");
                    data.put("errorMsg", e.getMessage());
                    fillDownloadInfo(data, task);
                    callback.invokeAndKeepAlive(data);
                }

                @Override
                public void onPaused(DownloadTask task) {
                    Map<String, Object> data = new HashMap<>(16);
                    data.put("event", "onPaused");
                    fillDownloadInfo(data, task);
                    callback.invokeAndKeepAlive(data);
                }

                @Override
                public void onStarted(DownloadTask task) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("event", "onStarted");
                    fillDownloadInfo(data, task);
                    callback.invokeAndKeepAlive(data);
                }

                @Override
                public void onFinish(DownloadTask task) {
                    Map<String, Object> data = new HashMap<>(16);
                    data.put("event", "onFinish");
                    fillDownloadInfo(data, task);
                    callback.invokeAndKeepAlive(data);
                }

                @Override
                public void onDeleted(DownloadTask task) {
                    Map<String, Object> data = new HashMap<>(16);
                    data.put("event", "onDeleted");
                    fillDownloadInfo(data, task);
                    callback.invokeAndKeepAlive(data);
                }
            });

        }, error -> {
            // As in downloadVideo, a creation failure carries only the event name and the message.
            Map<String,Object> result = new HashMap<>(2);
            result.put("event","onError");
            result.put("errorMsg",error.getMessage());
            callback.invokeAndKeepAlive(result);
        });
    }

    @UniJSMethod(uiThread = true)
    public void startVideo(String videoId){
        if(mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) {return;}

        DownloadTask task = downloadManager.getTaskByVideoId(Long.parseLong(videoId));
        if(task != null) {task.start();}
    }

    @UniJSMethod(uiThread = true)
    public void startPlayback(String roomId,String sessionId){
        if(mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) {return;}

        DownloadTask task = downloadManager.getTaskByRoom(Long.parseLong(roomId),Long.parseLong(sessionId));
        if(task != null) {task.start();}
    }

    @UniJSMethod(uiThread = true)
    public void pauseVideo(String videoId){
        if(mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) {return;}

        DownloadTask task = downloadManager.getTaskByVideoId(Long.parseLong(videoId));
        if(task != null) {task.pause();}
    }

    @UniJSMethod(uiThread = true)
    public void pausePlayback(String roomId,String sessionId){
        if(mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) {return;}

        DownloadTask task = downloadManager.getTaskByRoom(Long.parseLong(roomId),Long.parseLong(sessionId));
        if(task != null) {task.pause();}
    }

    @UniJSMethod(uiThread = true)
    public void cancelAndDeleteVideo(String videoId){
        if(mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) {return;}

        DownloadTask task = downloadManager.getTaskByVideoId(Long.parseLong(videoId));
        if(task != null) {task.deleteFiles();}
    }

    @UniJSMethod(uiThread = true)
    public void cancelAndDeletePlayback(String roomId,String sessionId){
        if(mUniSDKInstance == null || !(mUniSDKInstance.getContext() instanceof Activity)) {return;}

        DownloadTask task = downloadManager.getTaskByRoom(Long.parseLong(roomId),Long.parseLong(sessionId));
        if(task != null) {task.deleteFiles();}
    }

    /**
     * Adds nine task keys to a map that already holds "event", and sometimes "errorMsg". That
     * makes at most 11 entries, which stays under the 12-entry resize threshold of the 16-capacity
     * maps used by the callers.
     */
    private void fillDownloadInfo(Map<String,Object> result,DownloadTask task) {
        result.put("videoId", String.valueOf(task.getVideoDownloadInfo().videoId));
        result.put("roomId", String.valueOf(task.getVideoDownloadInfo().roomId));
        result.put("sessionId",String.valueOf(task.getVideoDownloadInfo().sessionId));
        result.put("status", task.getTaskStatus().getType());
        result.put("downloadedLength", task.getDownloadedLength());
        result.put("totalLength",task.getTotalLength());
        result.put("definition", task.getVideoDownloadInfo().definition.getType());
        result.put("duration", task.getVideoDownloadInfo().videoDuration);
        // Returns the task's extraInfo to JavaScript under "userInfoString".
        result.put("userInfoString", task.getVideoDownloadInfo().extraInfo);
    }

}
