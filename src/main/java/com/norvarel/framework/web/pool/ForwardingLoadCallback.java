package com.norvarel.framework.web.pool;

import android.text.TextUtils;

class ForwardingLoadCallback extends NoopLoadCallback {
    ForwardingLoadCallback(WebViewLoader loader, LoadCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }
    final WebViewLoader loader;
    final LoadCallback callback;


    @Override
    public void onSuccess(String originalHtml) {
        if (!TextUtils.isEmpty(originalHtml) && callback != null) {
            callback.onSuccess(originalHtml);
        }
    }

    @Override
    public void onFailed(String error) {
        if (callback != null)
        {
            callback.onFailed(error);
        }
    }
}
