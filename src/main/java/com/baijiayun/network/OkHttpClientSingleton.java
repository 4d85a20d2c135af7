/*
 * Hands out one process-wide OkHttpClient with default settings. It is built when INSTANCE is
 * first touched, and enum initialization makes that happen once even with concurrent callers.
 */
package com.baijiayun.network;

import okhttp3.OkHttpClient;

public class OkHttpClientSingleton {
    public static int CODE_SUCCESS = -1;

    private enum SingletonEnum {
        INSTANCE;

        private final OkHttpClient instance;

        SingletonEnum() {
            instance = new OkHttpClient.Builder()
                    .build();
        }

        private OkHttpClient getInstance() {
            return instance;
        }
    }

    public static OkHttpClient getInstance() {
        return SingletonEnum.INSTANCE.getInstance();
    }

    private OkHttpClientSingleton() {
    }
}
