/*
 * Passes load outcomes to a wrapped callback, turning null or empty HTML into a failure.
 */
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
        // With no wrapped callback, both outcomes are dropped.
        if (callback == null) {
            return;
        }
        // Example: an empty string reaches callback.onFailed as "empty content".
        if (!TextUtils.isEmpty(originalHtml)) {
            callback.onSuccess(originalHtml);
        } else {
            callback.onFailed("empty content");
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
