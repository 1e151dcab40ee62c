package com.norvarel.framework.web.pool;

import android.text.TextUtils;
import android.webkit.WebView;

import com.norvarel.framework.core.utils.ThreadManager;
import com.norvarel.framework.web.support.LoadDelegate;

/**
 * Same flow as ControllerLoadCallback but driven by a LoadDelegate. The delegate's output is
 * loaded on the UI thread as data under its base URL, and empty output or a failure loads the
 * original url.
 */
class DelegateLoadCallback implements LoadCallback {
    DelegateLoadCallback(WebViewLoader loader, LoadDelegate delegate, String url, WebView webView) {
        this.loader = loader;
        this.controller = delegate;
        this.url = url;
        this.webView = webView;
    }

    final WebViewLoader loader;
    /**
     * Holds the LoadDelegate given to the constructor.
     */
    final LoadDelegate controller;
    final String url;
    final WebView webView;

    @Override
    public void onSuccess(final String content) {
        // Processing happens on the calling thread; only the WebView work is posted to the UI
        // thread.
        final String processed = controller.process(url, content);
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(processed)) {
                    loader.loadData(webView, controller.getBaseUrl(), processed);
                } else {
                    loader.loadUrl(webView, url);
                }
            }
        });
    }

    @Override
    public void onFailed(String error) {
        // Runs on the calling thread, unlike the posted success path.
        loader.loadUrl(webView, url);
    }
}
