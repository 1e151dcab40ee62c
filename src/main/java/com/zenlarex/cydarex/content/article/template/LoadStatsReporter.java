/*
 * Sends one performance report per page load. Either a web-view bridge callback (invoke) or a
 * direct call (reportNow or reportWithElapsed) stops the PerfTracker timers, copies the LoadData
 * fields into it as text and reports. Call setLoadData before reporting, or the load fields are
 * left out. The tracker is dropped after the first report, so any later invoke or report call does
 * nothing.
 */
package com.zenlarex.cydarex.content.article.template;

import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.NetworkUtil;
import com.zenlarex.cydarex.content.app.context.AppContextWrapper;
import com.zenlarex.cydarex.content.web.ViewBridgeRegistry;

import org.json.JSONObject;

public class LoadStatsReporter implements ViewBridgeRegistry.Callback {

    private PerfTracker tracker;
    private LoadData loadData;

    public LoadStatsReporter(PerfTracker tracker) {
        this.tracker = tracker;
    }

    public void setLoadData(LoadData loadData) {
        this.loadData = loadData;
    }

    @Override
    public void invoke(String... args) {
        PerfTracker perfTracker = tracker;
        if (perfTracker == null) {
            return;
        }
        int hasPic = -1;
        long firstScreen = -1;
        int netType = 0;
        // Expects exactly one non-empty JSON argument. hasPic is required: if it is missing,
        // parsing stops and all three values keep their defaults (-1, -1, 0).
        if (args != null && args.length == 1 && !TextUtils.isEmpty(args[0])) {
            try {
                JSONObject json = new JSONObject(args[0]);
                hasPic = json.getInt("hasPic");
                firstScreen = json.optLong("firstScreen", -1);
                netType = json.optInt("type", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        perfTracker.recordText("hasPic", String.valueOf(hasPic));
        perfTracker.recordText("type", String.valueOf(netType));
        long elapsed = 0;
        // firstScreen is compared with System.currentTimeMillis, so it is a wall-clock timestamp,
        // and the gap since then is subtracted from every timer. Example: with firstScreen 200 ms
        // ago and a timer started 900 ms ago, the recorded duration is 700 ms.
        if (firstScreen > 0) {
            elapsed = System.currentTimeMillis() - firstScreen;
        }
        // A firstScreen in the future would give a negative gap; clamping it to 0 keeps the
        // durations from growing.
        reportWithElapsed(Math.max(0, elapsed));
    }

    public void reportNow() {
       reportWithElapsed(0);
    }

    public void reportWithElapsed(long elapsedMs) {
        PerfTracker perfTracker = tracker;
        if (perfTracker == null) {
            return;
        }
        perfTracker.stopTimer("start", elapsedMs);
        perfTracker.stopTimer("load", elapsedMs);
        perfTracker.stopTimer("click_item", elapsedMs);
        perfTracker.recordText("network", NetworkUtil.getNetworkType(AppContextWrapper.getWrapper()));
        LoadData _loadData = loadData;
        if (_loadData != null) {
            perfTracker.recordText("tpl_type", String.valueOf(_loadData.tplType));
            perfTracker.recordText("result", String.valueOf(_loadData.resultOk));
            perfTracker.recordText("resCode", String.valueOf(_loadData.resCode));

            // request is true when the original HTML was fetched; merge repeats resultOk under a
            // second key.
            perfTracker.recordText("request", String.valueOf(!TextUtils.isEmpty(_loadData.oriHtmlData)));
            perfTracker.recordText("merge", String.valueOf(_loadData.resultOk));
            perfTracker.recordText("tplContent", String.valueOf(!TextUtils.isEmpty(_loadData.tplContent)));
            perfTracker.recordText("newHtmlContent", String.valueOf(!TextUtils.isEmpty(_loadData.newHtmlData)));
            perfTracker.recordText("newUrl", String.valueOf(!TextUtils.isEmpty(_loadData.newUrl)));
            perfTracker.recordText("oriTitle", String.valueOf(!TextUtils.isEmpty(_loadData.oriTitle)));
            perfTracker.recordText("oriContent", String.valueOf(!TextUtils.isEmpty(_loadData.oriContent)));
            perfTracker.recordText("sdk", String.valueOf(_loadData.sdk));
            perfTracker.recordText("from", String.valueOf(_loadData.from));
            perfTracker.recordText("isPreloadImg", String.valueOf(_loadData.isPreloadImg));
            // Records the fr query parameter of the article URL, or the text "null" when there is
            // none.
            perfTracker.recordText("urlFrom", String.valueOf(extractFromParam(_loadData.url)));
            perfTracker.recordText("isDataSrc", String.valueOf(_loadData.isDataSrc));
        }
        perfTracker.report();
        // Clearing the tracker makes this the only report; later calls see null and return.
        tracker = null;
    }

    private String extractFromParam(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            Uri uri = Uri.parse(url);
            // getQueryParameter throws on non-hierarchical URIs such as mailto:, which is why the
            // catch is there.
            return uri.getQueryParameter("fr");
        } catch (Throwable e) {
            return null;
        }
    }
}
