/*
 * OkHttp interceptor that writes through LPLogger under a single tag, once before and once after
 * each chain.proceed call.
 */
package com.baijiayun.network.interceptor;

import com.baijiayun.bjyutils.log.LPLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each call: method, URL, then the status and time taken, or the failure.
 */
public class BJYHttpLoggingInterceptor implements Interceptor {
    private static final String TAG = "BJYHttp";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LPLogger.d(TAG, "--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        try {
            Response response = chain.proceed(request);
            // Elapsed nanoseconds divided by 1,000,000 give whole milliseconds: 250,400,000 ns
            // logs as 250ms.
            LPLogger.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + (System.nanoTime() - start) / 1000000 + "ms)");
            return response;
        } catch (IOException e) {
            LPLogger.e(TAG, "<-- HTTP FAILED: " + request.url() + " " + e);
            // The exception is rethrown after logging, so the caller still sees the failure.
            throw e;
        }
    }
}
