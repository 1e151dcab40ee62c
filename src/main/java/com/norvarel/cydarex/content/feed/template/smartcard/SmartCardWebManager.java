package com.norvarel.cydarex.content.feed.template.smartcard;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ToastHelper;
import com.norvarel.framework.web.base.BaseWebViewManager;

import java.io.File;

/**
 * Configures WebSettings for smart card views. JavaScript, file and content access, DOM storage
 * and the database are enabled, zoom is disabled and a wide viewport is used. The database and app
 * cache share one path under the context's cache directory. Version checks guard the APIs that
 * older Android releases lack. When no settings object is available, a toast is shown and null is
 * returned.
 */
public class SmartCardWebManager extends BaseWebViewManager {

    /**
     * 初始化WebKit配置参数
     */
    @Override
    public WebSettings initWebSettings() {

        WebSettings webSettings = webView.getSettings();
        // Callers receive null here and must handle it.
        if (webSettings == null) {
            ToastHelper.show("发生了一些错误，部分功能不可用，建议重启当前页面！");
            return null;
        }

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        // 关闭内置缩放控件
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        // 设置默认布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 设置默认Cache
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content is available from Lollipop and uses compatibility mode.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents follows App.debug.
            WebView.setWebContentsDebuggingEnabled(App.debug);
        }
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportZoom(false);
        // 设置内容可以访问
        webSettings.setAllowContentAccess(true);

        File cacheDir = webView.getContext().getCacheDir();

        if (cacheDir != null) {
            // Skipped entirely when the context has no cache directory.
            String dbPath = cacheDir.getAbsolutePath() + File.separator + "cydarex";

            // 数据库与应用缓存路径
            webSettings.setDatabasePath(dbPath);
            webSettings.setAppCacheEnabled(true);
            // The app cache shares the database path and is capped at 50 * 1024 * 1024 =
            // 52,428,800 bytes.
            webSettings.setAppCachePath(dbPath);
            //最大缓存
            webSettings.setAppCacheMaxSize(50 * 1024 * 1024);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The setting comes from the base manager's isMediaGestureRequired and is applied from
            // API 17.
            webSettings.setMediaPlaybackRequiresUserGesture(isMediaGestureRequired());
        }
        // A strict greater-than, so this applies from API 12 onward.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }

        return webSettings;
    }
}
