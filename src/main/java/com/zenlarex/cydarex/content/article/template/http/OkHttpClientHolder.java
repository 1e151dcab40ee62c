package com.zenlarex.cydarex.content.article.template.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The shared OkHttp client that fetches article pages and their resources for the templates.
 */
public class OkHttpClientHolder {
    private final OkHttpClient client;

    private OkHttpClientHolder() {
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpClientHolder getInstance() {
        return Holder.INSTANCE;
    }

    public OkHttpClient getClient() {
        return client;
    }

    private static class Holder {
        private static final OkHttpClientHolder INSTANCE = new OkHttpClientHolder();
    }
}
