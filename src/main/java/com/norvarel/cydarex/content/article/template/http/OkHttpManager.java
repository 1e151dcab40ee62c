package com.norvarel.cydarex.content.article.template.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The OkHttp client that downloads article resources (images) for the template pages.
 */
public class OkHttpManager {
    private final OkHttpClient client;

    private OkHttpManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpManager getInstance() {
        return Holder.INSTANCE;
    }

    public OkHttpClient getClient() {
        return client;
    }

    private static class Holder {
        private static final OkHttpManager INSTANCE = new OkHttpManager();
    }
}
