// Stand-in for the player SDK download engine (com.baijiayun.download.DownloadManager): one per application, tasks kept in
// an index file in the target folder; a task's file addresses come from the cloud through PlayerDataLoader.
package com.baijiayun.download;

import android.content.Context;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.network.HttpException;
import com.baijiayun.playback.dataloader.PlayerDataLoader;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class DownloadManager {
    private static DownloadManager instance;
    private static final String INDEX = "download_index.json";
    private static final Gson GSON = new Gson();
    final Context context;
    private final List<DownloadTask> tasks = new ArrayList<>();
    private List<VideoDefinition> preferredDefinitions = new ArrayList<>();
    private String targetFolder;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) instance = new DownloadManager(context);
        return instance;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public void setPreferredDefinitionList(List<VideoDefinition> definitions) {
        preferredDefinitions = definitions;
    }

    public void loadDownloadInfo() {
        File index = new File(targetFolder, INDEX);
        if (!index.isFile()) return;
        try {
            for (DownloadModel model : GSON.fromJson(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8), DownloadModel[].class)) {
                if (find(model.identity) != null) continue;
                if (model.status == TaskStatus.Downloading) model.status = TaskStatus.Pause;
                tasks.add(new DownloadTask(this, model));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<DownloadTask> getAllTasks() {
        return new ArrayList<>(tasks);
    }

    public DownloadTask getTaskByVideoId(long videoId) {
        for (DownloadTask task : tasks) {
            DownloadModel m = task.getVideoDownloadInfo();
            if (m.nextModel == null && m.videoId == videoId) return task;
        }
        return null;
    }

    public DownloadTask getTaskByRoom(long roomId, long sessionId) {
        for (DownloadTask task : tasks) {
            DownloadModel m = task.getVideoDownloadInfo();
            if (m.nextModel != null && m.roomId == roomId && m.sessionId == sessionId) return task;
        }
        return null;
    }

    public Observable<DownloadTask> newVideoDownloadTask(String identity, long videoId, String token, String extraInfo) {
        if (find(identity) != null) return Observable.error(new HttpException(HttpException.CODE_ERROR_UNKNOWN, "download task " + identity + " already exists"));
        return PlayerDataLoader.getInstance(context).getVideoInfo(videoId, token).map(item -> add(model(identity, item, extraInfo)));
    }

    public Observable<DownloadTask> newPlaybackDownloadTask(String identity, long roomId, long sessionId, String token, String extraInfo) {
        if (find(identity) != null) return Observable.error(new HttpException(HttpException.CODE_ERROR_UNKNOWN, "download task " + identity + " already exists"));
        return PlayerDataLoader.getInstance(context).getRoomInfo(roomId, sessionId, token).map(room -> {
            if (room.signalUrl == null || room.signalUrl.isEmpty()) throw new HttpException(HttpException.CODE_ERROR_UNKNOWN, "room " + roomId + " has no signal");
            DownloadModel video = model(identity, room.videoInfo, extraInfo);
            DownloadModel signal = new DownloadModel();
            signal.identity = identity + "_signal";
            signal.url = room.signalUrl;
            signal.targetFolder = targetFolder;
            signal.targetName = identity + ".signal";
            video.nextModel = signal;
            for (DownloadModel m = video; m != null; m = m.nextModel) {
                m.roomId = roomId;
                m.sessionId = sessionId;
            }
            return add(video);
        });
    }

    private DownloadModel model(String identity, VideoItem item, String extraInfo) {
        if (item.definitionList == null || item.definitionList.isEmpty()) throw new HttpException(HttpException.CODE_ERROR_UNKNOWN, "video " + item.videoId + " has no definition to download");
        VideoItem.DefinitionItem chosen = item.definitionList.get(0);
        search:
        for (VideoDefinition preferred : preferredDefinitions) {
            for (VideoItem.DefinitionItem d : item.definitionList) {
                if (preferred != null && d.type == preferred.getType()) {
                    chosen = d;
                    break search;
                }
            }
        }
        DownloadModel m = new DownloadModel();
        m.identity = identity;
        m.videoId = item.videoId;
        m.extraInfo = extraInfo;
        m.definition = VideoDefinition.from(chosen.type);
        m.videoDuration = item.duration;
        m.videoItem = item;
        m.url = chosen.url;
        m.totalLength = chosen.size;
        m.targetFolder = targetFolder;
        m.targetName = identity + chosen.url.substring(chosen.url.lastIndexOf('.'));
        return m;
    }

    private DownloadTask add(DownloadModel model) {
        DownloadTask task = new DownloadTask(this, model);
        tasks.add(task);
        save();
        return task;
    }

    private DownloadTask find(String identity) {
        for (DownloadTask task : tasks) if (task.getVideoDownloadInfo().identity.equals(identity)) return task;
        return null;
    }

    void remove(DownloadTask task) {
        tasks.remove(task);
        save();
    }

    void save() {
        List<DownloadModel> models = new ArrayList<>();
        for (DownloadTask task : tasks) models.add(task.getVideoDownloadInfo());
        try {
            new File(targetFolder).mkdirs();
            Files.write(new File(targetFolder, INDEX).toPath(), GSON.toJson(models).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
