/*
 * Classifies URL loads for a web view taken once from the manager; when that view had a context,
 * each URL comes out as Self.
 */
package com.norvarel.cydarex.web.basic;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.norvarel.framework.web.base.BaseUrlRewriter;
import com.norvarel.framework.web.base.BaseWebViewManager;
import com.norvarel.framework.web.base.IUrlReWriter.LoadingStatus;

public class SelfUrlReWriter extends BaseUrlRewriter {

    private LoadingStatus loadingStatus = LoadingStatus.Nothing;
    private Uri requestUri;
    private Uri currentUri;
    private WebView webView;
    private Context context;

    public SelfUrlReWriter(BaseWebViewManager manager) {
        super(manager);
        webView = manager.getWebView();
        // The view is read once here; without one the context stays null for the object's whole
        // life.
        if (webView != null) {
            context = webView.getContext();
        }
    }

    @Override
    public LoadingStatus getLoadingStatus(String url) {
        if (context == null) {
            // loadingStatus is never reassigned in this class, so this path returns Nothing.
            return loadingStatus;
        }
        requestUri = Uri.parse(url);
        String requestPath = requestUri.getPath();
        // Skipped when the page has no URL yet, for example before its first load.
        if (!TextUtils.isEmpty(webView.getUrl())) {
            currentUri = Uri.parse(webView.getUrl());
            String currentPath = currentUri.getPath();
            // Compares paths only, ignoring host and query: a current path of /app/news/list
            // matches a request path of /news/list.
            if (currentPath != null && requestPath != null && currentPath.endsWith(requestPath)) {
                return LoadingStatus.Self;
            }
        }

        return LoadingStatus.Self;
    }
}
