/*
 * Downloads one monitoring script, caches it in a static field, and evaluates it in web views. An
 * inject call hops to the view's thread and runs the cached script at once if there is one. With
 * nothing cached, it queues a download on a single background thread and injects nothing, so the
 * script first appears on a later inject call. Both view overloads share the cache, which has no
 * expiry.
 */
package com.norvarel.qkbase.web.view;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.NapiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 通过网络请求获取监控js代码，然后注入到webview中
 */
public class PerfScriptInjector {

    /**
     * Null or empty means nothing is cached; every inject call in that state queues another
     * download.
     */
    private static String perfScript;

    private static volatile boolean downloading;

    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Runs the request on the caller's own thread and blocks until it returns.
     */
    static void fetchScript() {
        downloadScript();
    }


    public static void injectPerf(WebView webView) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(perfScript)) {
                    // evaluateJavascript exists from API 19; older devices run the script through
                    // a javascript: URL instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript(perfScript, null);
                    } else {
                        webView.loadUrl("javascript:" + perfScript);
                    }
                    Log.i("qtt_web", "inject perf native");
                } else {
                    // not cache
                    scheduleDownload();
                }
            }
        });
    }

    public static void injectPerf(com.tencent.smtt.sdk.WebView webView) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(perfScript)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript(perfScript, null);
                    } else {
                        webView.loadUrl("javascript:" + perfScript);
                    }
                    Log.i("qtt_web", "inject perf x5");
                } else {
                    // not cache
                    scheduleDownload();
                }
            }
        });
    }

    private static void scheduleDownload() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetchScript();
            }
        });
    }

    /**
     * Synchronized, so downloads never overlap; the flag is cleared even when the request throws
     * an Exception, and a failed request leaves the previous script in place.
     */
    private static synchronized void downloadScript() {
        if (downloading) return;
        downloading = true;
        try {

            String url = "https://scripts-one.example/sdk/prod/h5.v1.0.0.js";
            perfScript = NapiClient.getInstance().requestString(Method.Get, url, new HashMap(),
                new ArrayList());
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloading = false;
    }
}
