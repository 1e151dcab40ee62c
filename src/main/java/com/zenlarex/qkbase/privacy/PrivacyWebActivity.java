/*
 * Shows a web page in an activity with a title bar. The page URL comes from the launching intent's
 * "field_url" extra. onCreate sets the layout and then calls doAfterInit, which reads the extra
 * and only loads a non-empty URL. loadPrivacyPage looks up the views, sets up the WebView and its
 * settings, and loads the URL only if UrlUtil accepts it. The title bar text follows the page's
 * title.
 */
package com.zenlarex.qkbase.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvarel.framework.core.utils.UrlUtil;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.utils.LocaleWebUrl;

/**
 * 隐私政策
 */
public class PrivacyWebActivity extends Activity {

    private TextView titleView;
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_web);

        doAfterInit();
    }

    /**
     * If the intent or the extra is missing, the page stays blank and the views are never looked
     * up.
     */
    public void doAfterInit() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("field_url"))) {
            loadPrivacyPage(this, intent.getStringExtra("field_url"));
        }
    }

    /**
     * Takes a View so that it matches the signature an XML onClick handler needs, and it acts like
     * the system back action.
     */
    public void onBack(View view) {
        onBackPressed();
    }

    private void loadPrivacyPage(Context context, String url) {
        // The title view id comes from a different module's R class, so this layout must contain a
        // view with that id.
        titleView = (TextView) findViewById(com.norvarel.open.biz.login.ui.R.id.text_title);
        webView = (WebView) findViewById(R.id.web_privacy);
        // resumeTimers affects every WebView in the process, not only this one.
        webView.resumeTimers();
        webView.onResume();

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // Each title the page reports replaces the text shown in the title bar.
                titleView.setText(s);
            }
        });

        try {
            // Some older Android versions add these named JavaScript interfaces to WebView by
            // default. Removing them keeps page scripts from reaching them, and the catch guards
            // against platforms where the call throws.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);                                     // 支持js
        // File access and file-URL cross-origin access are turned off, while content provider
        // access and pop-up windows opened by JavaScript stay allowed.
        webSettings.setAllowFileAccess(false);                                      // 不允许访问文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(true);                                    // 允许访问ContentProvider
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);         // 支持通过JS打开新窗口

        webSettings.setSavePassword(false);         // 不允许密码明文存储
        // 加载需要显示的网页
        if (UrlUtil.isValidUrl(url)) {
            webView.loadUrl(url);
        }
    }
}
