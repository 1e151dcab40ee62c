package com.norvarel.framework.x5.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.norvarel.framework.x5.support.FullScreenManager;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 chrome client: reports progress and title to the view's page event listener and shows
 * fullscreen video when canShowCustomView allows it.
 */
public class ChromeClientBase extends WebChromeClient {
    protected final WebManager manager;
    private final FullScreenManager fullScreenManager = new FullScreenManager();

    public ChromeClientBase(WebManager manager) {
        this.manager = manager;
    }

    public boolean canShowCustomView() {
        return true;
    }

    private static WebViewCallback listenerOf(WebView view) {
        return view instanceof BaseWebView ? ((BaseWebView) view).getPageEventListener() : null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        WebViewCallback listener = listenerOf(view);
        if (listener != null) {
            listener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        WebViewCallback listener = listenerOf(view);
        if (listener != null) {
            listener.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        if (canShowCustomView()) {
            fullScreenManager.showCustomView(activity(), view, callback, true);
        } else {
            super.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (canShowCustomView()) {
            fullScreenManager.hideCustomView(activity(), manager == null ? null : manager.getWebView(), true);
        } else {
            super.onHideCustomView();
        }
    }

    private Activity activity() {
        Context context = manager == null ? null : manager.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
