/*
 * Final step of the page-load measurement. It stops the "start", "load" and "click_item" timings
 * in a PerfRecorder, adds network and template facts, and flushes one event. It fires either
 * directly through report or reportAt, or when the page calls invoke, which first works out how
 * long ago first paint happened. After the first flush the recorder is dropped, so every later
 * call does nothing.
 */
package com.norvarel.cydarex.content.article.template;

import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.content.web.ViewListenerRegistry;

import org.json.JSONObject;

public class TemplateReporter implements ViewListenerRegistry.Listener {
    private PerfRecorder reporter;
    private TemplateInfo templateInfo;

    public TemplateReporter(PerfRecorder reporter) {
        this.reporter = reporter;
    }

    public void report() {
        reportAt(0);
    }

    /**
     * "H5RenderingCompleted" from the page: one JSON argument with hasPic, firstScreen (wall-clock
     * ms) and type; the time since firstScreen is left out of the timings.
     */
    @Override
    public void invoke(String... params) {
        if (reporter == null) {
            return;
        }
        // These defaults are reported when the argument is missing, empty or not JSON, or has no
        // integer hasPic. getInt throws before firstScreen and type are read.
        int hasPic = -1;
        long firstScreen = -1;
        int netType = 0;
        if (params != null && params.length == 1 && !TextUtils.isEmpty(params[0])) {
            try {
                JSONObject json = new JSONObject(params[0]);
                hasPic = json.getInt("hasPic");
                firstScreen = json.optLong("firstScreen", -1);
                netType = json.optInt("type", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        reporter.setInfo("hasPic", String.valueOf(hasPic));
        reporter.setInfo("type", String.valueOf(netType));
        // For example, now 10,500 and firstScreen 10,200 give 300, which is taken off each timing.
        // A firstScreen in the future is clamped to 0.
        long elapsed = firstScreen > 0 ? System.currentTimeMillis() - firstScreen : 0;
        reportAt(Math.max(0, elapsed));
    }

    /**
     * leak is taken off each of the three timings, and stopAt floors each result at 1.
     */
    public void reportAt(long leak) {
        if (reporter == null) {
            return;
        }
        reporter.stopAt("start", leak);
        reporter.stopAt("load", leak);
        reporter.stopAt("click_item", leak);
        reporter.setInfo("network", NetworkUtil.getNetworkType(FeedAppUtils.getAppContext()));
        if (templateInfo != null) {
            reporter.setInfo("tpl_type", String.valueOf(templateInfo.tplType));
            reporter.setInfo("result", String.valueOf(templateInfo.result));
            reporter.setInfo("resCode", String.valueOf(templateInfo.resCode));
            // Content fields are reported only as "true" or "false", meaning whether each is
            // non-empty.
            reporter.setInfo("request", String.valueOf(!TextUtils.isEmpty(templateInfo.request)));
            reporter.setInfo("merge", String.valueOf(templateInfo.result));
            reporter.setInfo("tplContent", String.valueOf(!TextUtils.isEmpty(templateInfo.tplContent)));
            reporter.setInfo("newHtmlContent", String.valueOf(!TextUtils.isEmpty(templateInfo.newHtmlContent)));
            reporter.setInfo("newUrl", String.valueOf(!TextUtils.isEmpty(templateInfo.newUrl)));
            reporter.setInfo("oriTitle", String.valueOf(!TextUtils.isEmpty(templateInfo.oriTitle)));
            reporter.setInfo("oriContent", String.valueOf(!TextUtils.isEmpty(templateInfo.oriContent)));
            reporter.setInfo("sdk", String.valueOf(templateInfo.sdk));
            reporter.setInfo("from", String.valueOf(templateInfo.from));
            reporter.setInfo("isPreloadImg", String.valueOf(templateInfo.isPreloadImg));
            reporter.setInfo("urlFrom", String.valueOf(extractFrom(templateInfo.url)));
            reporter.setInfo("isDataSrc", String.valueOf(templateInfo.isDataSrc));
        }
        reporter.flush();
        // Makes the report one-shot.
        reporter = null;
    }

    /**
     * Returns the "fr" query value, or null for an empty URL, a missing parameter or a parse
     * failure. A null reaches the report as "null".
     */
    private String extractFrom(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            Uri uri = Uri.parse(url);
            return uri.getQueryParameter("fr");
        } catch (Throwable t) {
        }
        return null;
    }
}
