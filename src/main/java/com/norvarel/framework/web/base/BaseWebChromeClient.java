package com.norvarel.framework.web.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norvarel.framework.web.support.FullScreenManager;

/**
 * Chrome client of the framework's web views: reports progress and title to the view's
 * PageEventListener and shows fullscreen video when supported.
 */
public class BaseWebChromeClient extends WebChromeClient {
    protected final BaseWebViewManager manager;
    private final FullScreenManager fullScreenManager = new FullScreenManager();

    public BaseWebChromeClient(BaseWebViewManager manager) {
        this.manager = manager;
    }

    public boolean isSupportShowCustomView() {
        return true;
    }

    private PageEventListener listenerOf(WebView view) {
        return view instanceof PageEventSource ? ((PageEventSource) view).getPageEventListener() : null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        PageEventListener listener = listenerOf(view);
        if (listener != null) {
            listener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        PageEventListener listener = listenerOf(view);
        if (listener != null) {
            listener.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (isSupportShowCustomView()) {
            fullScreenManager.showCustomView(activity(), view, callback, true);
        } else {
            super.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (isSupportShowCustomView()) {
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
