/*
 * Streams a Retrofit download into a file and reports progress through an RxJava emitter.
 * subscribe executes the call synchronously on the subscribing thread and copies the body in reads
 * of at most 8192 bytes. After each write it emits the running byte count together with the
 * content length. Disposing stops the loop before the next read, leaving the bytes written so far
 * in the file.
 */
package com.baijiayun.network;

import com.baijiayun.network.model.ProgressModel;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.File;

import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import retrofit2.Call;

public class DownloadObservableOnSubscribe implements ObservableOnSubscribe<ProgressModel> {

    /**
     * A Call can run only once, so a second subscription to the same instance makes execute throw,
     * and that failure ends in onError.
     */
    private Call<ResponseBody> call;
    private File downloadFile;
    /**
     * Set by the Disposable registered in subscribe; the copy loop checks emitter.isDisposed()
     * rather than this field.
     */
    private boolean isDisposed;

    public DownloadObservableOnSubscribe(Call<ResponseBody> call, File downloadFile) {
        this.call = call;
        this.downloadFile = downloadFile;
    }

    @Override
    public void subscribe(ObservableEmitter<ProgressModel> emitter) throws Exception {
        emitter.setDisposable(new Disposable() {
            @Override
            public void dispose() {
                isDisposed = true;
            }

            @Override
            public boolean isDisposed() {
                return isDisposed;
            }
        });
        BufferedSource source = null;
        BufferedSink sink = null;
        try {
            // An unsuccessful status leaves body() null, so the next line throws and the failure
            // is reported with CODE_ERROR_DOWNLOAD_FILE.
            ResponseBody responseBody = call.execute().body();
            source = responseBody.source();
            sink = Okio.buffer(Okio.sink(downloadFile));
            long contentLength = responseBody.contentLength();

            Buffer sinkBuffer = new Buffer();
            long bufferSize = 8192;
            long totalRead = 0;
            // With a 20000-byte body and full reads, this emits (8192, 20000), (16384, 20000) and
            // (20000, 20000). contentLength is -1 when the server gives no length.
            while (!emitter.isDisposed()) {
                long readCount = source.read(sinkBuffer, bufferSize);
                if (readCount == -1) {
                    break;
                }
                sink.write(sinkBuffer, readCount);
                totalRead += readCount;
                emitter.onNext(new ProgressModel(totalRead, contentLength));
            }
            sink.flush();
            // unknown length: report the final size as complete
            if (contentLength == -1) {
                emitter.onNext(new ProgressModel(totalRead, totalRead));
            }
            emitter.onComplete();
        } catch (Exception e) {
            // Once disposed, no observer is listening, so the error is only printed.
            if (!emitter.isDisposed()) {
                emitter.onError(new HttpException(HttpException.CODE_ERROR_DOWNLOAD_FILE, e.getMessage()));
            } else {
                e.printStackTrace();
            }
        } finally {
            if (source != null) {
                source.close();
            }
            if (sink != null) {
                sink.close();
            }
        }
    }
}
