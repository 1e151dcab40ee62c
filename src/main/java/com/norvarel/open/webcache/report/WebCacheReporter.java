package com.norvarel.open.webcache.report;

import android.view.View;

/**
 * Reports a page (system or X5 web view) that finished loading with the offline cache on.
 */
public class WebCacheReporter {
    public static void report(View webView, String url) {
        ReportManager.getInstance().reportFinished(url);
    }
}
