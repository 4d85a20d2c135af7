/*
 * Runnable download job: configure sets the context, URL and target path, setListener attaches a
 * callback, and run fetches the URL, writes it to the file and reports the outcome to that
 * listener.
 */
package io.dcloud.sdk.base.dcloud.download;

import android.content.Context;

import io.dcloud.sdk.base.dcloud.StreamUtil;

import java.io.InputStream;

public class DownloadTask2 implements Runnable {
    private Context context;
    private String url;
    private String filePath;

    @Override
    public void run() {
        // Fetch the URL with a 30 second timeout, then save the stream to the target file
        InputStream download = io.dcloud.core.net.util.NetworkUtil.openStream(url, 30000, true, new String[1]);
        // Without a listener the fetched stream is neither written to disk nor reported.
        if (listener != null) {
            if (download != null) {
                StreamUtil.writeToFile(download, filePath);
                // Passes this task so the listener can read its URL and file path.
                listener.onDownloadSucceeded(this);
            } else {
                // Reached only when openStream returns null.
                listener.onDownloadFailed(this);
            }
        }
    }

    private DownloadListener2 listener;

    public Context getContext() {
        return context;
    }

    public void configure(Context context, String url, String filePath
    ) {
        this.context = context;
        this.url = url;
        this.filePath = filePath;
    }

    public void setListener(DownloadListener2 listener
    ) {
        this.listener = listener;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUrl() {
        return url;
    }

    public interface DownloadListener2 {
        void onDownloadFailed(
                DownloadTask2 task);

        void onDownloadSucceeded(
                DownloadTask2 task);
    }
}
