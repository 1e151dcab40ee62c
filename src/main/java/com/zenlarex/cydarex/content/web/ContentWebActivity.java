package com.zenlarex.cydarex.content.web;

import android.content.pm.ActivityInfo;

import com.norvarel.framework.annotation.Route;
import com.norvarel.qkbase.view.activity.BaseActivity;
import com.zenlarex.cydarex.content.web.view.ContentWebView;
import com.zenlarex.kuailaikan.news.R;

/**
 * Target of qkan://app/web: shows the page of the "field_url" extra in a ContentWebView, turned as
 * "field_type" asks. The BaseActivity host passes its resume, pause and finish on to the view.
 */
@Route("qkan://app/web")
public class ContentWebActivity extends BaseActivity {

    private ContentWebView webView;

    @Override
    public int getLayoutView() {
        return R.layout.content_activity_web;
    }

    @Override
    public int setCurrentPageCmd() {
        return 0;
    }

    @Override
    public void doAfterInit() {
        super.doAfterInit();
        // openHostWebview's "field_type": 1 portrait, 2 landscape; otherwise the system decides.
        int type = getIntent().getIntExtra("field_type", 0);
        if (type == 1 || type == 2) {
            setRequestedOrientation(type == 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        webView = findViewById(R.id.web_view);
        webView.createWebView(true);
        webView.loadUrl(getIntent().getStringExtra("field_url"));
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
