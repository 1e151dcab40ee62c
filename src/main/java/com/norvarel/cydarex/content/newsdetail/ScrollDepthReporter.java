/*
 * Sorts the scroll position into buckets by comparing the web view height with the scroll offset,
 * and notifies the web view only when the bucket changes and the content switch is on.
 */
package com.norvarel.cydarex.content.newsdetail;

import android.view.View;

import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.content.web.view.ContentWebView;

public class ScrollDepthReporter {
    private ContentWebView webView;
    private View scrollView;
    private int lastScrollBucket = 3;
    private final boolean isEnabled;

    public ScrollDepthReporter(ContentWebView webView, View scrollView) {
        this.webView = webView;
        this.scrollView = scrollView;
        this.isEnabled = ContentSwitch.getInstance().isScxScrollReportEnabled();
    }

    public void reportScrollDepth() {
        if (!isEnabled) return;
        
        ContentWebView wv = this.webView;
        View sv = this.scrollView;
        if (wv == null || sv == null) return;
        
        int scrollY = sv.getScrollY();
        int totalHeight = wv.getMeasuredHeight();
        int distanceToBottom = totalHeight - scrollY;
        
        int currentBucket;
        // Example with height 2000: scrollY 2000 or more gives bucket 1, scrollY 500 gives 2, 0
        // gives 3, -100 gives 4, and -2000 or less gives 5; the start value 3 means no notice at
        // the top.
        if (distanceToBottom <= 0) {
            currentBucket = 1;
        } else if (distanceToBottom < totalHeight) {
            currentBucket = 2;
        } else if (distanceToBottom == totalHeight) {
            currentBucket = 3;
        } else if (distanceToBottom < totalHeight * 2) {
            currentBucket = 4;
        } else {
            currentBucket = 5;
        }
        
        if (currentBucket != lastScrollBucket) {
            lastScrollBucket = currentBucket;
            wv.notifyScrollStatusChanged(currentBucket, scrollY, totalHeight);
        }
    }
}
