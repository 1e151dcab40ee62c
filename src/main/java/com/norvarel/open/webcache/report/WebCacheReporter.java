package com.norvarel.open.webcache.report;

import android.webkit.WebView;

/**
 * Reports a page that finished loading with the offline cache on.
 */
public class WebCacheReporter {
    public static void report(WebView view, String url) {
        ReportManager.getInstance().reportFinished(url);
    }
}
