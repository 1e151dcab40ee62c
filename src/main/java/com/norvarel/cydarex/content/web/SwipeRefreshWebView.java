/*
 * Wraps a ContentWebView in a pull-to-refresh layout where a user pull reloads the page. When a
 * page finishes loading, it can start the refresh animation on its own, and a flag makes that
 * automatic refresh end without reloading. Any page start ends a running refresh after 800 ms. A
 * touch listener on the inner web view allows pulling only while the view is scrolled to the top.
 */
package com.norvarel.cydarex.content.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norvarel.feed.news.R;
import com.norvarel.cydarex.content.web.view.ContentWebView;
import com.norvarel.cydarex.ui.refresh.CustomRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SwipeRefreshWebView extends ContentWebView implements ContentWebView.UrlLoadListener {

    private CustomRefreshLayout refreshLayout;
    private boolean autoRefreshOnPageStart = true;
    private boolean skipNextRefreshReload;
    boolean canRefresh = true;

    public SwipeRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRefreshWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanRefresh(boolean canRefresh) {
        // Until initViews has found the layout, the call is ignored entirely, and the canRefresh
        // flag is not changed either.
        if (refreshLayout == null) {
            return;
        }
        this.canRefresh = canRefresh;
        refreshLayout.setEnableRefresh(canRefresh);
    }

    public void setAutoRefreshOnPageStart(boolean autoRefreshOnPageStart) {
        this.autoRefreshOnPageStart = autoRefreshOnPageStart;
    }

    @Override
    protected void initViews() {
        super.initViews();
        refreshLayout = findViewById(R.id.vcw_swipe);
        refreshLayout.setOnRefreshListener(layout -> onSmartRefresh(layout));
        // Registers this view for its own page start, finish and error callbacks.
        setOnLoadUrlListener(this);
    }

    private void onSmartRefresh(RefreshLayout refreshLayout) {
        // onPageFinished sets this flag when autoRefresh started a refresh. Consuming it here
        // stops that refresh from reloading the page; a reload would finish loading and
        // auto-refresh again in a loop.
        if (skipNextRefreshReload) {
            skipNextRefreshReload = false;
            refreshLayout.finishRefresh();
            return;
        }
        reloadPage();
    }

    @Override
    public void attachWebView(boolean hideWhenClosed, boolean closePageWhenNoHistory, String pageUrl) {
        super.attachWebView(hideWhenClosed, closePageWhenNoHistory, pageUrl);
        runPendingCallbacks();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void runPendingCallbacks() {
        webView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!canRefresh) {
                            break;
                        }
                        // Enables the refresh layout only while the web view is at its top edge
                        // (scrollY 0); any scrolled position disables it.
                        if (webView.getScrollY() == 0) {
                            refreshLayout.setEnabled(true);
                        } else {
                            refreshLayout.setEnabled(false);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the web view still handles its
                // own touches.
                return false;
            }
        });
    }

    @Override
    protected int getViewLayoutID() {
        return R.layout.content_view_swipe_refresh_webview;
    }

    @Override
    public void onPageStarted(String url) {
        // 延迟显示,超过阈值 停止过度
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout == null) {
                    return;
                }
                refreshLayout.finishRefresh();
            }
        }, 800);
    }

    @Override
    public void onPageFinished(String url) {
        if (refreshLayout == null || !autoRefreshOnPageStart) {
            return;
        }
        // Set only when autoRefresh really starts one, so a later pull by the user still reloads.
        skipNextRefreshReload = refreshLayout.autoRefresh();
    }

    @Override
    public void onPageError(String errorUrl) {
    }
}
