/*
 * Builds the page state for a loaded URL by reading its title and pageType query parameters into
 * PageUrlParams.
 */
package com.norvarel.qkbase.web.view.x5.wrap;

import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.framework.x5.base.PageState;
import com.norvarel.framework.x5.bridge.base.jspackage.IPEWebViewClientWrapper;
import com.norvarel.qkbase.web.view.x5.PageUrlParams;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebView;

public class X5WebViewClient extends IPEWebViewClientWrapper {
    @Override
    protected PageState parseParams(WebView webView, String url) {
        PageUrlParams pageUrlParams = new PageUrlParams(url);

        // An empty URL returns the params with neither field filled in.
        if (TextUtils.isEmpty(url)) {
            return pageUrlParams;
        }
        Uri uri = Uri.parse(url);
        // Opaque URIs such as mailto:x have no query, and getQueryParameter throws on them, so the
        // case is reported to the crash service and the bare params are returned.
        if (uri.isOpaque()) {
            CrashReport.postCatchedException(new UnsupportedOperationException("This url isn't a hierarchical URI.:" + url));
            return pageUrlParams;
        }
        pageUrlParams.title = uri.getQueryParameter("title");
        pageUrlParams.pageType = uri.getQueryParameter("pageType");
        return pageUrlParams;
    }
}
