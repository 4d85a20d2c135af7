// Stand-in for the player SDK download engine's task (com.baijiayun.download.DownloadTask): fetches its model's file
// (then the linked signal file) from the cloud on a background thread, reporting to its listener on the main thread.
package com.baijiayun.download;

import android.os.Handler;
import android.os.Looper;

import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.network.HttpException;
import com.baijiayun.network.OkHttpHelper;
import com.baijiayun.playback.dataloader.PlayerDataLoader;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class DownloadTask {
    private final DownloadManager manager;
    private final DownloadModel model;
    private final Handler main = new Handler(Looper.getMainLooper());
    private DownloadListener listener;
    private Disposable disposable;

    DownloadTask(DownloadManager manager, DownloadModel model) {
        this.manager = manager;
        this.model = model;
    }

    public DownloadModel getVideoDownloadInfo() {
        return model;
    }

    public DownloadModel getSignalDownloadInfo() {
        return model.nextModel;
    }

    public TaskStatus getTaskStatus() {
        return model.status;
    }

    public long getDownloadedLength() {
        long sum = 0;
        for (DownloadModel m = model; m != null; m = m.nextModel) sum += m.downloadLength;
        return sum;
    }

    public long getTotalLength() {
        long sum = 0;
        for (DownloadModel m = model; m != null; m = m.nextModel) sum += m.totalLength;
        return sum;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (model.status == TaskStatus.Downloading || model.status == TaskStatus.Finish) return;
        for (DownloadModel m = model; m != null; m = m.nextModel) m.downloadLength = 0;
        setStatus(TaskStatus.Downloading);
        post(() -> listener.onStarted(this));
        fetch(model);
    }

    private void fetch(DownloadModel part) {
        if (part == null) {
            setStatus(TaskStatus.Finish);
            post(() -> listener.onFinish(this));
            return;
        }
        new File(part.targetFolder).mkdirs();
        disposable = OkHttpHelper.getObservableOfDownloadProgress(
                        PlayerDataLoader.getInstance(manager.context).getApiService().downloadFile(part.url), part.getVideoFile())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progress -> {
                    part.downloadLength = progress.bytesWritten;
                    if (progress.totalBytes > 0) part.totalLength = progress.totalBytes;
                    if (listener != null) listener.onProgress(this);
                }, e -> {
                    setStatus(TaskStatus.Error);
                    HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(HttpException.CODE_ERROR_DOWNLOAD_FILE, e.getMessage());
                    post(() -> listener.onError(this, error));
                }, () -> fetch(part.nextModel));
    }

    public void pause() {
        if (model.status != TaskStatus.Downloading) return;
        disposable.dispose();
        setStatus(TaskStatus.Pause);
        post(() -> listener.onPaused(this));
    }

    public void deleteFiles() {
        if (disposable != null) disposable.dispose();
        for (DownloadModel m = model; m != null; m = m.nextModel) m.getVideoFile().delete();
        model.status = TaskStatus.Cancel;
        manager.remove(this);
        post(() -> listener.onDeleted(this));
    }

    private void setStatus(TaskStatus status) {
        model.status = status;
        manager.save();
    }

    private void post(Runnable event) {
        main.post(() -> {
            if (listener != null) event.run();
        });
    }
}
