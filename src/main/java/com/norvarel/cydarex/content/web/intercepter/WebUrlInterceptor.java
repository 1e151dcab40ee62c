/*
 * Tracks whether the last .html URL seen by intercept contains a blacklisted keyword, so callers
 * can block deeplinks, downloads or redirects started from that page. The constructor loads the
 * keyword list and three sub-switches only when the master online switch is on; otherwise every
 * check returns false. intercept only sets flags and never replaces a response. Each
 * shouldIntercept* method reads the flags, reports a status event when one fires and clears them
 * through resetVariable, so a hit yields one report until intercept sees another matching page.
 * All state sits in one shared instance.
 */
package com.norvarel.cydarex.content.web.intercepter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.airbnb.lottie.L;
import com.norvarel.qkbase.web.view.wrap.WebRequestInterceptor;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.report.EventReport;

import java.util.List;

import org.json.JSONObject;

public class WebUrlInterceptor implements WebRequestInterceptor {
    private static final boolean DEBUG = L.DBG;
    private static final String TAG = "a";
    /**
     * The holder defers construction to the first getInstance call, so the switches are read at
     * that moment and never reloaded afterwards.
     */
    private static class InstanceHolder {
        private static WebUrlInterceptor instance = new WebUrlInterceptor();
    }

    public static WebUrlInterceptor getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Keywords matched as plain substrings of the URL, in list order; null when the master switch
     * is off.
     */
    private List<String/* 限制词 */> blacklist;
    private boolean deeplinkEnabled = false;
    private boolean downloadEnabled = false;
    private boolean limitRedirectEnabled = false;
    /**
     * Recorded by the last successful match and not cleared by resetVariable, so every report
     * carries the latest keyword and page even after the flags reset.
     */
    private String matchedKeyword;
    private String matchedUrl;
    private boolean hitBlacklist = false; // 是否有黑名单里的标志词

    private boolean shouldInterceptDeeplink = false; // 是否需要限定deeplink
    private boolean shouldInterceptDownload = false; // 是否需要限定download

    private WebUrlInterceptor() {
        if (ContentSwitch.getInstance().isWebviewLimitPageActionEnabled()) {//在线开关
            blacklist = ContentSwitch.getInstance().getLimitPageConfigList2();//黑名单配置
            deeplinkEnabled = ContentSwitch.getInstance().isDeeplinkSubLimited();//在线开关
            downloadEnabled = ContentSwitch.getInstance().isDownloadSubLimited();//在线开关
            limitRedirectEnabled = ContentSwitch.getInstance().isRedirectSubLimited();//在线开关
        }
    }

    /**
     * 记录当前 .html 页面是否命中黑名单，并据此更新 deeplink/download 的限定标志
     *
     * @param url
     * @return 始终返回 null，继续加载
     */
    @Override
    @Nullable
    public WebResourceResponse intercept(WebView view, String url, String currentUrl) {
        // Only URLs ending exactly in ".html" update the flags; "page.html?id=1" fails endsWith
        // and leaves the previous values in place.
        if (!TextUtils.isEmpty(url) && url.endsWith(".html")) {//只处理.html页面
            if (DEBUG) {
                Log.d(TAG, "intercept() url== " + url);
            }
            // Each qualifying load overwrites all three flags, so a clean .html page clears a hit
            // left by an earlier one.
            hitBlacklist = matchBlacklist(url);
            // 是否需要限定特定的 deeplink/download
            shouldInterceptDeeplink = deeplinkEnabled && hitBlacklist;
            shouldInterceptDownload = downloadEnabled && hitBlacklist;
        }
        return null;
    }

    public boolean shouldInterceptDeeplinkUrl(String urlStr, String currentUrl) {
        if (DEBUG) {
            Log.d(TAG, "shouldInterceptDeeplinkUrl() mShouldInterceptDeeplink== " + shouldInterceptDeeplink + " url== " + urlStr + " currentUrl== " + currentUrl);
        }
        // Copied before resetVariable clears the field, so the caller still gets true for the
        // action that fired.
        boolean shouldIntercept = shouldInterceptDeeplink; // 是否需要限定特定的 deeplink
        if (shouldIntercept) {
            reportInterceptEvent(getReportParams(currentUrl, "deeplink", urlStr));
            resetVariable();
        }
        return shouldIntercept;
    }

    public boolean shouldInterceptDownloadUrl(String urlStr, String currentUrl) {
        if (DEBUG) {
            Log.d(TAG, "shouldInterceptDownloadUrl() mShouldInterceptDownload== " + shouldInterceptDownload
                + " url== " + urlStr + " currentUrl== " + currentUrl);
        }
        boolean shouldIntercept = shouldInterceptDownload;
        if (shouldIntercept) {
            reportInterceptEvent(getReportParams(currentUrl, "download", urlStr));
            resetVariable();
        }
        return shouldIntercept;
    }

    /**
     * Checks hitBlacklist directly rather than a per-action flag. On a hit it always reports and
     * resets, but it blocks only when redirect limiting is on, reporting "limitRedirect";
     * otherwise it reports "redirect" and returns false.
     */
    public boolean shouldInterceptRedirectUrl(String urlStr, String currentUrl) {
        if (DEBUG) {
            Log.d(TAG, "shouldInterceptRedirectUrl() mHitBlacklist== " + hitBlacklist + " url== " + urlStr + " currentUrl== " + currentUrl);
        }
        if (hitBlacklist) {
            if (limitRedirectEnabled) {
                reportInterceptEvent(getReportParams(currentUrl, "limitRedirect", urlStr));
                resetVariable();
                return true;
            }
            reportInterceptEvent(getReportParams(currentUrl, "redirect", urlStr));
            resetVariable();
        }
        return false;
    }

    /**
     * Stops at the first keyword in list order that the URL contains, so with ["ab", "xabc"] and
     * ".../xabc.html", "ab" is recorded. A miss or empty input leaves the previous matchedKeyword
     * and matchedUrl untouched.
     */
    private boolean matchBlacklist(String urlStr) {
        if (DEBUG) {
            Log.d(TAG, "matchBlacklist() url== " + urlStr);
        }
        if (TextUtils.isEmpty(urlStr) || blacklist == null || blacklist.isEmpty()) {
            return false;
        }

        for (String key : blacklist) {
            if (urlStr.contains(key)) {
                matchedKeyword = key;
                matchedUrl = urlStr;
                return true;
            }
        }
        return false;
    }

    /**
     * 重置标志位
     */
    private void resetVariable() {
        if (DEBUG) {
            Log.d(TAG, "resetVariable() ");
        }
        hitBlacklist = false;
        shouldInterceptDownload = false;
        shouldInterceptDeeplink = false;
    }

    /**
     * 获取上报参数
     *
     * @param currentUrl 当前页面的url
     * @param targetUrl  要跳转的目标url
     */
    @NonNull
    private JSONObject getReportParams(String currentUrl, String action, String targetUrl) {
        // JSONObject.put with a null value drops the key, so "match" and "url" are absent before
        // any hit. A failing put is only logged, and the partly filled object is still reported.
        JSONObject reportParams = new JSONObject();
        try {
            reportParams.put("match", matchedKeyword);//命中关键词
            reportParams.put("url", matchedUrl);//命中宿主url
            reportParams.put("referer", currentUrl);//referer
            reportParams.put("os", 1);
            reportParams.put("action", action);//控制行为
            reportParams.put("timestamp", System.currentTimeMillis());//时间戳
            if (!TextUtils.isEmpty(targetUrl)) {
                reportParams.put("redirectUrl", targetUrl);
            }
        } catch (Throwable throwable) {
            if (DEBUG) {
                Log.w(TAG, "getReportParams() Error", throwable);
            }
        }
        return reportParams;
    }

    /**
     * 上报事件
     */
    private void reportInterceptEvent(@NonNull JSONObject reportParams) {
        if (DEBUG) {
            Log.d(TAG, "reportInterceptEvent() report param== " + reportParams.toString());
        }
        EventReport.reportStatusEvent(16681016, 601, null, reportParams.toString());
    }

    /**
     * The instance outlives any single WebView, so clearing here stops a hit from a detached page
     * from blocking actions on the next one; the recorded keyword and URL survive.
     */
    public void onDetachedFromWindow() {
        if(DEBUG) Log.d(TAG,"onDetachedFromWindow() ");
        //当webview 从window中离开时需要resetVariable
        resetVariable();
    }
}
