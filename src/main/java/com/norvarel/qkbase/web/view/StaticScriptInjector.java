/*
 * Fetches a performance script once over the network, caches it in a static field, and injects it
 * into web views on their own threads. With nothing cached, an inject call queues a download on a
 * single background thread and injects nothing, so the script runs only from a later call. Unlike
 * the evaluate-based injectors, it always runs the script through a javascript: URL, on every API
 * level.
 */
package com.norvarel.qkbase.web.view;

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
 * 静态通过网络请求获取监控js代码，然后注入到webview中
 */
public class StaticScriptInjector {

    /**
     * Process-wide cache filled by downloadScript; it stays empty after a failed first request, so
     * each later inject call queues another attempt.
     */
    private static String script;

    private static volatile boolean downloading;

    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    static void fetchScript() {
        downloadScript();
    }


    public static void injectPerf(WebView webView) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(script)) {
                    // The whole script is prefixed with javascript: and loaded as a URL, which
                    // runs it in the current page.
                    webView.loadUrl("javascript:" + script);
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
                if (!TextUtils.isEmpty(script)) {
                    webView.loadUrl("javascript:" + script);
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
     * Synchronized, and the flag is set for the length of the request; an Exception is printed and
     * swallowed, leaving any earlier script in place.
     */
    private static synchronized void downloadScript() {
        if (downloading) return;
        downloading = true;
        try {

            String url = "https://static-three.example/npm/performance/performance.js";
            script = NapiClient.getInstance().requestString(Method.Get, url, new HashMap(),
                    new ArrayList());
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloading = false;
    }
}
