/*
 * Turns report intents into HTTP GET log requests. handleIntent moves work off the main thread
 * onto ThreadPool.executor. The synchronized processIntent then refreshes memberId from the
 * current user, reads the id and cid of the routed news item, and switches on the
 * field_report_type extra to pick one handler. Each handler reads its extras and skips the send
 * when required values are missing. Otherwise it builds parameters with NameValueUtils and sends
 * them through HttpHelper4Sdk, with a listener that calls onRequestFinished on every response.
 * Several handlers increment pendingCount under lock before sending.
 */
package com.norvarel.cydarex.content.report.service;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.router.support.RouteParams;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.content.response.LogResponse;
import com.norvarel.cydarex.http.HttpHelper4Sdk;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.http.ResponseListener;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.objectreader.json.QkJsonElement;
import com.norvarel.cydarex.objectreader.json.QkJsonObject;
import com.norvarel.cydarex.report.AdReportItem;
import com.norvarel.cydarex.report.EventReport;
import com.norvarel.cydarex.report.ReportParamsSource;
import com.norvarel.cydarex.utils.http.HttpReportData;

import java.util.List;

public class ReportService {

    /**
     * The holder class is only loaded on the first getInstance call. JVM class initialisation runs
     * once, so one instance is built even if callers race.
     */
    private static class InstanceHolder {
        private static final ReportService instance = new ReportService();
    }

    /**
     * Incremented inside synchronized(lock) by the handlers that count their sends. Handlers such
     * as reportHtmlCache, reportHtmlError, reportWithHttp and reportFromIntent do not touch it.
     */
    private int pendingCount;
    /**
     * A one-byte array used only as the monitor for the pendingCount updates and the sends wrapped
     * with them.
     */
    private final byte[] lock = new byte[1];
    /**
     * Holds the current user's member id, or "0" when that is empty. It is rewritten at the start
     * of each processIntent call and read by the handlers when they build parameters, so it must
     * be set before any handler runs.
     */
    private String memberId;

    public static ReportService getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * On the main thread the work is queued on the pool, so the synchronized wait and the request
     * setup never run on the UI thread. On any other thread the call runs inline and blocks until
     * an intent already being processed finishes.
     */
    public void handleIntent(Intent intent) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ThreadPool.executor.execute(() -> dispatchAsync(intent));
        } else {
            processIntent(intent);
        }
    }

    private void dispatchAsync(Intent intent) {
        processIntent(intent);
    }

    /**
     * Synchronized on this instance, so intents are handled one at a time and memberId cannot
     * change while a handler is building its parameters. A null intent returns before memberId is
     * touched.
     */
    private synchronized void processIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        RouteParams params = RouteParams.getInstance(intent);
        // The routed item may be absent, in which case id and source stay null.
        QkJsonElement item = params.getObject("field_news_item_element", QkJsonElement.class);
        String id = null;
        String source = null;
        String currentMemberId = UserManager.getInstance().getUser(App.get()).getMemberId();
        // A null or empty member id is sent as "0".
        memberId = TextUtils.isEmpty(currentMemberId) ? "0" : currentMemberId;
        // A missing type extra reads as 0, which routes to reportFromIntent.
        int type = intent.getIntExtra("field_report_type", 0);
        // Reading stops at the first exception. Any of id and source not yet assigned stays null,
        // and the switch below still runs.
        try {
            QkJsonObject jsonItem = item != null && item.isJsonObject() ? item.getAsJsonObject() : null;
            // id and source are null unless the item is a JSON object whose field is a primitive.
            id = jsonItem != null && jsonItem.get("id").isJsonPrimitive() ? jsonItem.get("id").getAsString() : null;
            source = jsonItem != null && jsonItem.get("cid").isJsonPrimitive() ? jsonItem.get("cid").getAsString() : null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Types not listed fall to default, and nothing is sent.
        switch (type) {
            case 0:
                reportFromIntent(intent);
                return;
            case 2:
                // The item's id is used as the content id. The boolean only picks between return
                // and break, and both end this method.
                if (reportReadDuration(intent, id)) return;
                break;
            case 3:
                reportBanner(intent, id, source);
                break;
            case 7:
                reportCard(intent);
                break;
            case 5:
                reportLoopPic(intent);
                break;
            // The item's id is passed before its cid. reportTextLink sends the first as key and
            // the second as cid.
            case 6:
                reportTextLink(intent, id, source);
                break;
            // Types 1 and 16 share one handler, which sends the type number itself as the member
            // type.
            case 1:
            case 16:
                reportTypeChange(type);
                break;
            case 12:
                reportHtmlError(intent);
                break;
            case 11:
                reportContentRead(intent);
                break;
            // Types 19 to 21 share one handler. The type is not passed on, and
            // HttpReportData.fromIntent reads the intent itself.
            case 19:
            case 20:
            case 21:
                reportWithHttp(intent);
                break;
            case 18:
                reportDevice();
                break;
            case 14:
                reportHtmlCache(intent);
                break;
            case 22:
                reportProcess(intent);
                break;
            default:
                break;
        }

    }

    /**
     * A missing time extra reads as 0. Unlike the other counted handlers, this one reports through
     * EventReport under ids 10102 and 101, not through HttpHelper4Sdk, so no response listener
     * runs here.
     */
    private void reportProcess(Intent intent) {
        String processName = intent.getStringExtra("processName");
        long startTime = intent.getLongExtra("time", 0);
        synchronized (lock) {
            pendingCount++;
            Logger.error("进程上报", "进程名：" + processName + "开始时间：" + "time：" + startTime);
            EventReport.reportUseTimeEvent(10102, 101, startTime, processName);
        }
    }

    /**
     * Sends nothing when HttpReportData cannot be built from the intent or reports itself invalid.
     * This path does not increment pendingCount.
     */
    private void reportWithHttp(Intent intent) {
        HttpReportData event = HttpReportData.fromIntent(intent);
        if (event == null || !event.isValid()) {
            NameValueUtils.create().build();
            return;
        }
        // memberId is handed to the event so its own parameter list carries the current user.
        List<NameValueUtils.NameValuePair> params = event.toParams(memberId);
        HttpHelper4Sdk.request(FeedAppUtils.getAppContext(), RequestParams.Builder.get(new LogResponse())
                .addParams(params)
                .setListener(new ResponseListener() {
                    @Override
                    public void onResponse(boolean success, int code, String msg, Object data) {
                        onRequestFinished();
                    }
                })
                .build());
    }

    /**
     * Sends command 9037 without checking the url. A missing cache state defaults to 2 and a
     * missing load time to 0.
     */
    private void reportHtmlCache(Intent intent) {
        String url = intent.getStringExtra("field_url");
        int state = intent.getIntExtra("field_html_cache_state", 2);
        long loadTime = intent.getLongExtra("field_html_cache_load_time", 0L);

        List<NameValueUtils.NameValuePair> params = NameValueUtils.create()
                .append("cmd", 9037)
                .append("url", url)
                .append("os", "android")
                .append("cache", state)
                .append("load_time", loadTime)
                .append("user_id", memberId)
                .build();
        HttpHelper4Sdk.request(FeedAppUtils.getAppContext(), RequestParams.Builder.get(new LogResponse())
                .addParams(params)
                .setListener(new ResponseListener() {
                    @Override
                    public void onResponse(boolean success, int code, String msg, Object data) {
                        onRequestFinished();
                    }
                })
                .build());
    }

    /**
     * Sends command 9027, and only when the url is non-empty. A missing error code and a missing
     * CDN failure count both default to 0.
     */
    private void reportHtmlError(Intent intent) {
        String url = intent.getStringExtra("field_url");
        int code = intent.getIntExtra("field_html_code", 0);
        String desc = intent.getStringExtra("field_description");
        int cdnCount = intent.getIntExtra("field_cdn_failed_count", 0);
        // -1 marks the extra as absent and turns into an empty https_test value. Any other number,
        // such as 1, is sent as its text, "1".
        int isHttps = intent.getIntExtra("field_https_failed", -1);
        if (TextUtils.isEmpty(url)) {
            NameValueUtils.create().build();
            return;
        }
        List<NameValueUtils.NameValuePair> params = NameValueUtils.create()
                .append("cmd", 9027)
                .append("url", url)
                .append("error_code", code)
                .append("description", desc)
                .append("cdn_e_count", cdnCount)
                .append("https_test", isHttps == -1 ? "" : String.valueOf(isHttps))
                .append("user_id", memberId)
                .build();
        HttpHelper4Sdk.request(FeedAppUtils.getAppContext(), RequestParams.Builder.get(new LogResponse())
                .addParams(params)
                .setListener(new ResponseListener() {
                    @Override
                    public void onResponse(boolean success, int code, String msg, Object data) {
                        onRequestFinished();
                    }
                })
                .build());
    }

    /**
     * Sends command 9025 through reportContentUrl. The field_summary extra is sent as the package
     * parameter. An empty url calls onRequestFinished without incrementing pendingCount.
     */
    private void reportContentRead(Intent intent) {
        int contentId = intent.getIntExtra("field_content_id", 0);
        String url = intent.getStringExtra("field_url");
        String pkg = intent.getStringExtra("field_summary");
        if (TextUtils.isEmpty(url)) {
            onRequestFinished();
            return;
        }
        synchronized (lock) {
            pendingCount++;
            reportContentUrl(contentId, url, pkg);
        }
    }

    /**
     * The source parameter receives the item id from processIntent and is sent as content_id with
     * command 8001. It returns true after calling onRequestFinished when the duration is 0 or less
     * or the id is empty, and false once the request is sent.
     */
    private boolean reportReadDuration(Intent intent, String source) {
        long duration = intent.getLongExtra("field_read_duration", 0);
        if (duration <= 0 || TextUtils.isEmpty(source)) {
            onRequestFinished();
            return true;
        }
        synchronized (lock) {
            pendingCount++;
            reportDuration(source, duration);
        }
        return false;
    }

    /**
     * A positive action and a non-empty field_url are required. The url extra becomes the key, and
     * no cid is sent.
     */
    private void reportLoopPic(Intent intent) {
        int action = intent.getIntExtra("field_ad_action", 0);
        String id = intent.getStringExtra("field_url");
        if (action <= 0 || TextUtils.isEmpty(id)) {
            onRequestFinished();
            return;
        }
        synchronized (lock) {
            pendingCount++;
            reportAction(id, 9003, null, "loop_pic", action);
        }
    }

    /**
     * source holds the item id and becomes the key, while id holds the item cid and is sent as cid
     * only when non-empty. A positive action is required.
     */
    private void reportTextLink(Intent intent, String source, String id) {
        int action = intent.getIntExtra("field_ad_action", 0);
        if (action <= 0 || TextUtils.isEmpty(source)) {
            onRequestFinished();
            return;
        }
        synchronized (lock) {
            pendingCount++;
            reportAction(source, 9003, id, "text_link", action);
        }
    }

    /**
     * Unlike banner and text link, the key comes from the field_id extra rather than from the
     * routed item, and no cid is sent.
     */
    private void reportCard(Intent intent) {
        int action = intent.getIntExtra("field_ad_action", 0);
        String id = intent.getStringExtra("field_id");
        if (action <= 0 || TextUtils.isEmpty(id)) {
            onRequestFinished();
            return;
        }
        synchronized (lock) {
            pendingCount++;
            reportAction(id, 9003, null, "card", action);
        }
    }

    /**
     * Needs a positive action and the item's id. The item's cid is added as cid when present.
     */
    private void reportBanner(Intent intent, String id, String source) {
        int action = intent.getIntExtra("field_ad_action", 0);
        if (action <= 0 || TextUtils.isEmpty(id)) {
            onRequestFinished();
            return;
        }
        synchronized (lock) {
            pendingCount++;
            reportAction(id, 9003, source, "banner", action);
        }
    }

    /**
     * Always sends, since there is nothing to check. The send runs inside the lock like the other
     * counted handlers.
     */
    private void reportDevice() {
        synchronized (lock) {
            pendingCount++;
            sendDeviceInfo();
        }
    }

    /**
     * Sends command 9051 with the device brand, manufacturer and model from Build. Unlike the
     * other requests, it carries no member id.
     */
    private void sendDeviceInfo() {
        List<NameValueUtils.NameValuePair> params = NameValueUtils.create()
                .append("cmd", 9051)
                .append("brand", Build.BRAND)
                .append("manufacturer", Build.MANUFACTURER)
                .append("model", Build.MODEL)
                .build();
        HttpHelper4Sdk.request(FeedAppUtils.getAppContext(), RequestParams.Builder.get(new LogResponse())
                .addParams(params)
                .setListener(new ResponseListener() {
                    @Override
                    public void onResponse(boolean success, int code, String msg, Object data) {
                        onRequestFinished();
                    }
                })
                .build());
    }

    /**
     * Sends nothing when AdReportItem cannot build a valid parameter source from the intent.
     * Otherwise the source supplies every parameter, with memberId passed in.
     */
    private void reportFromIntent(Intent intent) {
        ReportParamsSource reportParamsSource = AdReportItem.fromIntent(intent);
        if (reportParamsSource == null || !reportParamsSource.isValid()) {
            NameValueUtils.create().build();
            return;
        }
        List<NameValueUtils.NameValuePair> params = reportParamsSource.toParams(memberId);
        HttpHelper4Sdk.request(FeedAppUtils.getAppContext(), RequestParams.Builder.get(new LogResponse())
                .addParams(params)
                .setListener(new ResponseListener() {
                    @Override
                    public void onResponse(boolean success, int code, String msg, Object data) {
                        onRequestFinished();
                    }
                })
                .build());
    }

    /**
     * Counts the send under lock, then posts command 9007 through sendMemberType.
     */
    private void reportTypeChange(int type) {
        synchronized (lock) {
            pendingCount++;
            sendMemberType(type);
        }
    }

    /**
     * Sends command 8001, with the member id under the key userid rather than member_id.
     */
    private void reportDuration(String id, long duration) {
        HttpHelper4Sdk.request(FeedAppUtils.getAppContext(), RequestParams.Builder.get(new LogResponse())
                .addParams(NameValueUtils.create()
                        .append("cmd", 8001)
                        .append("duration", duration)
                        .append("userid", memberId)
                        .append("content_id", id)
                        .build())
                .setListener(new ResponseListener() {
                    @Override
                    public void onResponse(boolean success, int code, String msg, Object data) {
                        onRequestFinished();
                    }
                })
                .build());
    }

    /**
     * Every caller passes command 9003, and item names the slot: banner, text_link, loop_pic or
     * card. For example, a banner with key "a", cid "b" and action 1 sends cmd=9003, action=1,
     * key=a, member_id, item=banner and cid=b.
     */
    private void reportAction(String id, int cmd, String source, String item, int action) {
        NameValueUtils nameValueUtils = NameValueUtils.create()
                .append("cmd", cmd)
                .append("action",action)
                .append("key", id)
                .append("member_id", memberId)
                .append("item", item);
        // cid is left out when source is null or empty, which is always the case for loop_pic and
        // card.
        if (!TextUtils.isEmpty(source)) {
            nameValueUtils.append("cid", source);
        }
        List<NameValueUtils.NameValuePair> params = nameValueUtils.build();
        HttpHelper4Sdk.request(FeedAppUtils.getAppContext(), RequestParams.Builder.get(new LogResponse())
                .addParams(params)
                .setListener(new ResponseListener() {
                    @Override
                    public void onResponse(boolean success, int code, String msg, Object data) {
                        onRequestFinished();
                    }
                })
                .build());
    }

    /**
     * type is 1 or 16, the report type that routed here, and it is sent unchanged.
     */
    private void sendMemberType(int type) {
        HttpHelper4Sdk.request(FeedAppUtils.getAppContext(), RequestParams.Builder.get(new LogResponse())
                .addParams(NameValueUtils.create()
                        .append("cmd", 9007)
                        .append("member_id", memberId)
                        .append("type", type)
                        .build())
                .setListener(new ResponseListener() {
                    @Override
                    public void onResponse(boolean success, int code, String msg, Object data) {
                        onRequestFinished();
                    }
                })
                .build());
    }

    /**
     * Sends command 9025, with the member id under the key uid.
     */
    private void reportContentUrl(int id, String url, String pkg) {
        HttpHelper4Sdk.request(FeedAppUtils.getAppContext(), RequestParams.Builder.get(new LogResponse())
                .addParams(NameValueUtils.create()
                        .append("cmd", 9025)
                        .append("content_id", id)
                        .append("url", url)
                        .append("package", pkg)
                        .append("uid", memberId)
                        .build())
                .setListener(new ResponseListener() {
                    @Override
                    public void onResponse(boolean success, int code, String msg, Object data) {
                        onRequestFinished();
                    }
                })
                .build());
    }

    /**
     * Called by every response listener in this class, and by the skip branches of
     * reportContentRead, reportReadDuration and the four action handlers.
     */
    private void onRequestFinished() {
    }
}
