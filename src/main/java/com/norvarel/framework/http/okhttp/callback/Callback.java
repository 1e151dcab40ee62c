package com.norvarel.framework.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of an OkHttpUtils request: parseNetworkResponse on the request thread, the rest on
 * the main thread.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    public void inProgress(float progress, long total, int id) {
    }
}
