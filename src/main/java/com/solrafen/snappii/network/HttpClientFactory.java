/*
 * Hands out one shared OkHttp client with a 15 s connect and a 30 s read timeout. Every call
 * returns the same instance, so its connection pool is shared.
 */
package com.solrafen.snappii.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientFactory {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient createHttpClient() {
        return CLIENT;
    }
}
