/*
 * Shared base for article interceptors. It supplies a URL rule, a substring loaded from
 * preferences, and a helper that cuts a marked span out of a string.
 */
package com.zenlarex.cydarex.content.article.template.video;

import android.content.ContextWrapper;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.zenlarex.cydarex.content.app.AppContextHolder;
import com.zenlarex.cydarex.content.article.template.Interceptor2;

public abstract class UrlRuleHelper implements Interceptor2 {
    /**
     * Static, so all subclasses share one value. It is read from key_news_html_url_rule while
     * empty, and not reloaded once set.
     */
    private static String htmlUrlRule;

    private static String loadUrlRule() {
        // With no context wrapper the current value, possibly null, is returned, and
        // matchesUrlRule then reports no match.
        ContextWrapper app = AppContextHolder.AppContextWrapper.getWrapper();
        if (app != null) {
            if (TextUtils.isEmpty(htmlUrlRule)) {
                htmlUrlRule = (String) PreferenceUtil.getParam(app, "key_news_html_url_rule", "");
            }
        }
        return htmlUrlRule;
    }


    public static boolean matchesUrlRule(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String urlRule = loadUrlRule();
        if (TextUtils.isEmpty(urlRule)) return false;

        // A plain substring test: rule "/a/" matches any URL containing "/a/"; an empty rule
        // matches nothing.
        return url.contains(urlRule);
    }


    /**
     * Returns src from the start of pre through the end of suf, or null if any marker is missing.
     * For "x<p>1</p>" with pre "<p>" and suf "</p>" it gives "<p>1</p>". mid, when given, only
     * moves the point where the suf search begins. src must not be null.
     */
    public static String extractBetween(String src, String pre, String mid, String suf) {
        int preIdx = src.indexOf(pre);
        if (preIdx < 0) return null;

        int midIdx = 0;
        if (!TextUtils.isEmpty(mid)) {
            midIdx = src.indexOf(mid, preIdx);
            if (midIdx < 0) return null;
        }

        int sufIdx = src.indexOf(suf, Math.max(midIdx, preIdx));
        if (sufIdx < 0) return null;
        return src.substring(preIdx, sufIdx + suf.length());
    }
}
