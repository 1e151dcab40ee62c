package com.norvarel.framework.http.okhttp;

import com.norvarel.framework.http.HttpSdk;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Shared OkHttp client for tagged requests (the tag is the url).
 */
public class OkHttpUtils {

    private static volatile OkHttpUtils instance;

    private final OkHttpClient client;

    private OkHttpUtils() {
        client = HttpSdk.newClientBuilder().build();
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Cancels the queued and running calls whose request tag equals tag.
     */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public void cancel(Object tag) {
        cancelTag(tag);
    }
}
