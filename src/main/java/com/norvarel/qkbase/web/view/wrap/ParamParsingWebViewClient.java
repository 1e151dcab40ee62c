/*
 * Builds the page parameters for each loaded URL, copying its title and pageType query values into
 * a TopicStatusBinder that also carries the URL.
 */
package com.norvarel.qkbase.web.view.wrap;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.norvarel.framework.web.base.PageParams;
import com.norvarel.framework.web.bridge.basic.jspackage.IPEWebViewClientWrapper;

public class ParamParsingWebViewClient extends IPEWebViewClientWrapper {

    @Override
    protected PageParams parseParams(WebView webView, String url) {
        TopicStatusBinder binder = new TopicStatusBinder(url);
        if (TextUtils.isEmpty(url)) {
            return binder;
        }

        try {
            Uri uri = Uri.parse(url);
            // Opaque URIs such as mailto:x have no query part and getQueryParameter would throw,
            // so the binder goes back with only the URL.
            if (uri.isOpaque())
                return binder;

            binder.title = uri.getQueryParameter("title");
            binder.pageType = uri.getQueryParameter("pageType");
        } catch (Throwable ignored) {
        }
        return binder;
    }
}
