/*
 * Watches web page loads against a keyword blacklist and decides whether later deeplink, download
 * or redirect requests from a matched page are blocked and reported. intercept must run first: for
 * a URL ending in ".html" it records whether the page matched and sets the deeplink and download
 * flags. The shouldIntercept methods then read these flags, send a report event, and clear them,
 * as do onDetachedFromWindow and resetVariables. All of this state lives in one lazily created
 * singleton, and the switches are read only once, when it is built.
 */
package com.zenlarex.cydarex.content.web.interceptor;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.airbnb.lottie.L;
import com.norvarel.qkbase.web.view.wrap.RequestInterceptor;
import com.zenlarex.cydarex.content.supportap.ContentSwitch;
import com.zenlarex.cydarex.report.ReportHelper;

import java.util.List;

import org.json.JSONObject;

public class UrlInterceptor implements RequestInterceptor {

    private static final String LOG_TAG = "a";
    private static final boolean DEBUG = L.DBG;

    private List<String> blacklist;
    private String matchedKeyword;
    private String matchedUrl;
    /**
     * These three switches and the blacklist keep their defaults unless the limit-page switch is
     * on at construction.
     */
    private boolean deeplinkEnabled = false;
    private boolean downloadEnabled = false;
    private boolean limitRedirectEnabled = false;
    private boolean hitBlacklist = false;

    /**
     * Set per page by intercept and cleared by resetVariables.
     */
    private boolean shouldInterceptDeeplink = false;
    private boolean shouldInterceptDownload = false;


    private UrlInterceptor() {
        if (ContentSwitch.getInstance().isWebviewLimitPageEnabled()) {
            blacklist = ContentSwitch.getInstance().getWebviewLimitPageList();
            deeplinkEnabled = ContentSwitch.getInstance().isDeeplinkSubLimited();
            downloadEnabled = ContentSwitch.getInstance().isDownloadSubLimited();
            limitRedirectEnabled = ContentSwitch.getInstance().isRedirectSubLimited();
        }
    }

    public static UrlInterceptor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Nullable
    @Override
    public WebResourceResponse intercept(final WebView webView, final String url, final String title) {
        if (TextUtils.isEmpty(url) || !url.endsWith(".html")) {
            return null;
        }

        if (DEBUG) {
            Log.d(LOG_TAG, "intercept() url== " + url);
        }
        // Each qualifying page overwrites the previous result, so the flags reflect the most
        // recent ".html" page.
        hitBlacklist = matchBlacklist(url);
        shouldInterceptDeeplink = deeplinkEnabled && hitBlacklist;
        shouldInterceptDownload = downloadEnabled && hitBlacklist;
        return null;
    }

    /**
     * Blocks and reports at most once per match, since the flags are cleared after a hit.
     */
    public boolean shouldInterceptDeeplinkUrl(final String url, final String currentUrl) {
        if (DEBUG) { Log.d(LOG_TAG, "shouldInterceptDeeplinkUrl() mShouldInterceptDeeplink== " + shouldInterceptDeeplink + " url== " + url + " currentUrl== " + currentUrl); }
        if (shouldInterceptDeeplink) {
            reportInterceptEvent(buildReportParams(currentUrl, "deeplink", url));
            resetVariables();
            return true;
        }
        return false;
    }

    public boolean shouldInterceptDownloadUrl(final String url, final String currentUrl) {
        if (DEBUG) { Log.d(LOG_TAG, "shouldInterceptDownloadUrl() mShouldInterceptDownload== " + shouldInterceptDownload + " url== " + url + " currentUrl== " + currentUrl); }
        if (shouldInterceptDownload) {
            reportInterceptEvent(buildReportParams(currentUrl, "download", url));
            resetVariables();
            return true;
        }
        return false;
    }

    /**
     * A blacklist hit is always reported: as "limitRedirect" with a true result when limiting is
     * enabled, otherwise as "redirect" with a false result. Both paths clear the flags.
     */
    public boolean shouldInterceptRedirectUrl(final String url, final String currentUrl) {
        if (DEBUG) { Log.d(LOG_TAG, "shouldInterceptRedirectUrl() mHitBlacklist== " + hitBlacklist + " url== " + url + " currentUrl== " + currentUrl); }
        if (hitBlacklist) {
            if (limitRedirectEnabled) {
                reportInterceptEvent(buildReportParams(currentUrl, "limitRedirect", url));
                resetVariables();
                return true;
            } else {
                reportInterceptEvent(buildReportParams(currentUrl, "redirect", url));
                resetVariables();
            }
        }
        return false;
    }

    /**
     * The first keyword contained in the URL wins, e.g. keywords ["ad", "promo"] and
     * ".../promo/ad.html" match "ad". The matched keyword and URL are not cleared by
     * resetVariables and stay until the next match.
     */
    private boolean matchBlacklist(final String url) {
        if (DEBUG) { Log.d(LOG_TAG, "matchBlacklist() url== " + url); }
        if (TextUtils.isEmpty(url) || blacklist == null || blacklist.isEmpty()) {
            return false;
        }
        for (String el : blacklist) {
            if (url.contains(el)) {
                matchedKeyword = el;
                matchedUrl = url;
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves matchedKeyword and matchedUrl in place for later reports.
     */
    private void resetVariables() {
        if (DEBUG) { Log.d(LOG_TAG, "resetVariable() "); }
        hitBlacklist = false;
        shouldInterceptDownload = false;
        shouldInterceptDeeplink = false;
    }

    @NonNull
    private JSONObject buildReportParams(final String referer, final String action, final String redirectUrl) {
        JSONObject params = new JSONObject();
        try {
            params.put("match", matchedKeyword);
            params.put("url", matchedUrl);
            params.put("referer", referer);
            params.put("os", 1);
            params.put("action", action);
            params.put("timestamp", System.currentTimeMillis());
            if (!TextUtils.isEmpty(redirectUrl)) {
                params.put("redirectUrl", redirectUrl);
            }
        } catch (Throwable tr) {
            if (DEBUG) { Log.w(LOG_TAG, "getReportParams() Error", tr); }
        }
        return params;
    }

    private void reportInterceptEvent(@NonNull final JSONObject reportParam) {
        if (DEBUG) { Log.d(LOG_TAG, "reportInterceptEvent() report param== " + reportParam.toString()); }
        ReportHelper.reportShowEvent(16681016, 601, null, reportParam.toString());
    }

    public void onDetachedFromWindow() {
        if (DEBUG) { Log.d(LOG_TAG, "onDetachedFromWindow() "); }
        resetVariables();
    }

    /**
     * Holder class, so the instance and its switch reads are created on the first getInstance
     * call.
     */
    private static class SingletonHolder {
        private static UrlInterceptor INSTANCE = new UrlInterceptor();
    }
}
