/*
 * Wraps another OkHttp request body to report upload progress: type and length come from the
 * wrapped body, and writeTo slips a counting sink beneath the Okio buffer so every chunk reaching
 * the real sink adds to one shared ProgressModel. After each chunk that model is pushed to a
 * BehaviorSubject exposed by getProgressObservable, which completes once the count reaches the
 * total.
 */
package com.baijiayun.network;

import com.baijiayun.network.model.ProgressModel;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    //实际的待包装请求体
    private final RequestBody delegate;
    /**
     * A single instance is mutated and re-emitted on every chunk, so a subscriber holding a
     * reference sees it change; copy its fields to keep a snapshot.
     */
    private ProgressModel progressModel;
    //进度回调接口
    private final Subject<ProgressModel> subject;

    public ProgressRequestBody(RequestBody delegate) {
        progressModel = new ProgressModel();
        this.delegate = delegate;
        this.subject = BehaviorSubject.create();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        //使用的是okio对Sink的封装库
        BufferedSink bufferedSink = Okio.buffer(new CountingSink(sink));
        // each write of the body counts from zero
        progressModel.bytesWritten = 0;
        //写入
        delegate.writeTo(bufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }

    public Observable<ProgressModel> getProgressObservable() {
        return subject;
    }

    /**
     * 统计已写入字节数并发送进度
     */
    private class CountingSink extends ForwardingSink {

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            progressModel.bytesWritten += byteCount;
            super.write(source, byteCount);
            // The length is read only while totalBytes is still 0, which is normally the first
            // chunk.
            if (progressModel.totalBytes == 0) {
                try {
                    progressModel.totalBytes = contentLength();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            subject.onNext(progressModel);
            // For a 10240-byte body flushed as 8192 then 2048 bytes, the first chunk emits
            // 8192/10240 and the second reaches 10240 and completes.
            if (progressModel.bytesWritten == progressModel.totalBytes) {
                subject.onComplete();
            }
        }

    }
}
