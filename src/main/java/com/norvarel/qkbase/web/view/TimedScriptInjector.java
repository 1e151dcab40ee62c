/*
 * Downloads an injection script, caches it with the time of the download attempt, and evaluates it
 * in web views for one day. An inject call hops to the view's thread and runs the cached script if
 * it is non-empty and at most 86,400,000 ms (24 hours) old. Otherwise it queues a background
 * download and injects nothing on that call. All downloads, including those started by
 * fetchScript, run on one single-thread executor, so no caller blocks on the network.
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

public class TimedScriptInjector {

    private static String script;

    /**
     * Set at the start of each download attempt, before the request, so a failed request still
     * restarts the 24-hour clock and an older cached script stays usable for another day.
     */
    private static long fetchTime;

    private static volatile boolean downloading;

    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Unlike the other injectors, this queues the download and returns at once.
     */
    static void fetchScript() {
        scheduleDownload();
    }


    public static void injectPerf(WebView webView) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(script)
                        && (System.currentTimeMillis() - fetchTime <= 86400000 )) {  // 检测下脚本是否过期
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript(script, null);
                    } else {
                        webView.loadUrl("javascript:" + script);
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
                if (!TextUtils.isEmpty(script)
                        && (System.currentTimeMillis() - fetchTime <= 86400000) ) {  // 一天后过期
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript(script, null);
                    } else {
                        webView.loadUrl("javascript:" + script);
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
                downloadScript();
            }
        });
    }

    /**
     * The flag is set while a request runs; a failed request leaves the previous script unchanged
     * and clears the flag.
     */
    private static synchronized void downloadScript() {
        if (downloading) return;
        fetchTime = System.currentTimeMillis();
        downloading = true;
        try {
            String url = "https://api-two.example/h5/injection/js";
            script = NapiClient.getInstance().requestString(Method.Get, url, new HashMap(),
                    new ArrayList());
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloading = false;
    }
}
