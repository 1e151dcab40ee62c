/*
 * Base class for interceptors, with two static helpers. One checks a URL against a substring rule
 * read from preferences. The other is a tag-bounded substring extractor that the HTML template
 * step uses to cut the title and article blocks out of a page.
 */
package com.norvarel.cydarex.content.article.template.interceptor;

import android.content.ContextWrapper;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.content.article.template.Interceptor2;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;

public abstract class UrlRuleInterceptor implements Interceptor2 {
    /**
     * Static, so it is shared by all subclasses. Once a non-empty rule has been read, it is never
     * reloaded.
     */
    private static String cachedRule;

    private static String loadRule() {
        ContextWrapper appContext = FeedAppUtils.getAppContext();
        // Preferences are read again while the cached rule is empty, so an unset rule is retried
        // on each call. Without a context, the cached value, possibly null, is returned.
        if (appContext != null && TextUtils.isEmpty(cachedRule)) {
            cachedRule = (String) PreferenceUtil.getValue(appContext, "key_news_html_url_rule", "");
        }
        return cachedRule;
    }

    public static boolean matchesRule(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String rule = loadRule();
        if (TextUtils.isEmpty(rule)) {
            return false;
        }
        return url.contains(rule);
    }

    /**
     * Returns the text from the first startTag through the end of endTag, tags included. With a
     * midTag, endTag is searched only after the first midTag following startTag. Example: for
     * "<section>a</section><script>b</script>" with "</section>" and "</script>", the whole string
     * is returned. The result is null when a needed tag is missing, and htmlData must not be null.
     */
    public static String extractBetween(String htmlData, String startTag, String midTag, String endTag) {
        int beginIndex = htmlData.indexOf(startTag);
        int body_end_pos = -1;
        int abstract_end_pos = -1;
        if (beginIndex < 0) {
            return null;
        }
        if (!TextUtils.isEmpty(midTag)) {
            int nextIndex = htmlData.indexOf(midTag, beginIndex);
            if (nextIndex < 0) {
                return null;
            } else {
                body_end_pos = nextIndex;
            }
        }
        // Without a midTag, body_end_pos stays -1, so max() starts the search at beginIndex.
        abstract_end_pos = htmlData.indexOf(endTag, Math.max(body_end_pos, beginIndex));
        if (abstract_end_pos < 0) {
            return null;
        }
        return htmlData.substring(beginIndex, abstract_end_pos + endTag.length());
    }
}
