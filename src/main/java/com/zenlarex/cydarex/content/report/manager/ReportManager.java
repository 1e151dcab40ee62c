/*
 * Turns an Intent that describes a tracking event into a GET request against TrackingApi. report
 * is the entry point: on the main looper it hands the work to ThreadPool.executor, and on any
 * other thread it runs dispatch inline. dispatch refreshes the shared mUid from the current member
 * and reads the optional id and cid from the routed news item. It then switches on the report type
 * to one sender, which checks its extras, builds name-value params and issues the request through
 * HttpHelper with a listener that calls onReportFinished. Senders read mUid while building params,
 * so they rely on dispatch having set it first.
 */
package com.zenlarex.cydarex.content.report.manager;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.router.support.RouteParams;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.http.ResponseListener;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.objectreader.json.QkJsonElement;
import com.norvarel.cydarex.objectreader.json.QkJsonObject;
import com.zenlarex.cydarex.content.api.TrackingApi;
import com.zenlarex.cydarex.content.app.AppContextHolder.AppContextWrapper;
import com.zenlarex.cydarex.content.report.AdReportParams;
import com.zenlarex.cydarex.content.report.AdReportable;
import com.zenlarex.cydarex.report.ReportHelper;
import com.zenlarex.cydarex.utils.report.CdnErrorReport;

import java.util.List;

/**
 * 统计上报封装
 */
public class ReportManager {
    /**
     * Member id captured by the latest dispatch, with "0" standing in for an empty id. Every
     * non-null intent overwrites it, and senders read it when they build params, as member_id,
     * userid, user_id or uid depending on the event.
     */
    private String mUid;
    /**
     * Counter incremented under mLock by the senders that take the lock; the CDN, HTML and
     * ad-event paths leave it unchanged.
     */
    private int mCount;
    /**
     * One-byte array used purely as a monitor. Every synchronized block in this class locks it, so
     * increments of mCount from pool threads and from callers' threads don't interleave.
     */
    private final byte[] mLock = new byte[1];

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE when ReportManagerHolder is first
     * loaded, which happens on the first call here and is serialized by class initialization, so
     * no explicit locking is needed.
     */
    public static ReportManager getInstance() {
        return ReportManagerHolder.INSTANCE;
    }


    /**
     * Looper.myLooper returns null on a thread that never prepared a looper, so such threads count
     * as background threads and the whole report, sender included, runs synchronously on them.
     */
    public void report(Intent intent) {
        final Looper current = Looper.myLooper();
        final Looper mainLooper = Looper.getMainLooper();
        // 主线程调用时切到线程池执行
        if (mainLooper == current) {
            ThreadPool.executor.execute(() -> ReportManager.this.reportInBackground(intent));
        } else {
            dispatch(intent);
        }
    }

    /**
     * Target of the pooled task; it adds nothing over dispatch, so both paths behave the same
     * apart from the thread they run on.
     */
    private void reportInBackground(Intent intent) {
        dispatch(intent);
    }

    /**
     * A null intent returns before mUid is touched, leaving the previous value in place.
     */
    private void dispatch(Intent intent) {
        if (intent == null) {
            return;
        }

        // Reads the item stored under "field_news_item_element", the same bundle key that
        // showFirstItem in ContentTaskProviderImpl uses when routing to a detail page. If it is
        // null or not a JSON object, id and cid stay null.
        QkJsonElement element = RouteParams.getInstance(intent)
                .getObject("field_news_item_element", QkJsonElement.class);
        String memberId = UserManager.getInstance().getMemberInfo(App.get()).getMemberId();
        mUid = TextUtils.isEmpty(memberId) ? "0" : memberId;

        // A missing type extra reads as 0, so the switch below treats it as an ad event.
        int type = intent.getIntExtra("field_report_type", 0);
        String id = null;
        String cid = null;
        // Any Throwable while reading id or cid is printed and swallowed. Fields already read keep
        // their values, so a failure on cid still leaves id set, and dispatch goes on to the
        // switch.
        try {
            QkJsonObject jsonObject = null;
            if (element != null && element.isJsonObject()) {
                jsonObject = element.getAsJsonObject();
            }
            id = (jsonObject != null && jsonObject.get("id").isJsonPrimitive())
                    ? jsonObject.get("id").getAsString() : null;
            if (jsonObject != null && jsonObject.get("cid").isJsonPrimitive()) {
                cid = jsonObject.get("cid").getAsString();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Types 1 and 16 both go to reportType, which sends the type itself, and 19 to 21 share
        // reportCdnError. Unlisted values such as 4 or 13 send nothing. Example: type 3 with an
        // element {"id":"42","cid":"7"} reaches reportAdBanner with itemId "42" and cid "7".
        switch (type) {
            case 0:
                reportAdEvent(intent);
                break;
            case 1:
            case 16:
                reportType(type);
                break;
            case 2:
                reportReadDuration(intent, id);
                break;
            case 3:
                reportAdBanner(intent, id, cid);
                break;
            case 5:
                reportAdLoopPic(intent);
                break;
            case 6:
                reportAdText(intent, id, cid);
                break;
            case 7:
                reportAdCard(intent);
                break;
            case 11:
                reportPackage(intent);
                break;
            case 12:
                reportHtmlError(intent);
                break;
            case 14:
                reportHtmlCache(intent);
                break;
            case 18:
                reportDevice();
                break;
            case 19:
            case 20:
            case 21:
                reportCdnError(intent);
                break;
            case 22:
                reportProcess(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Reads the process name and the start time, which is 0 when missing. Under the lock it logs
     * them and sends a long event through ReportHelper rather than HttpHelper, so no
     * onReportFinished call follows.
     */
    private void reportProcess(Intent intent) {
        String processName = intent.getStringExtra("processName");
        long time = intent.getLongExtra("time", 0);
        synchronized (mLock) {
            mCount++;
            Logger.error("进程上报", "进程名：" + processName + "开始时间：time：" + time);
            ReportHelper.reportLongEvent(10102, 101, time, processName);
        }
    }

    /**
     * CdnErrorReport builds the params itself from the intent and is given mUid for the user
     * field. An absent or invalid report returns with no request.
     */
    private void reportCdnError(Intent intent) {
        CdnErrorReport report = CdnErrorReport.fromIntent(intent);
        if (report == null || !report.isValid()) {
            NameValueUtils.create().build();
            return;
        }

        List<NameValueUtils.NameValuePair> params = report.toNameValuePairs(mUid);
        HttpHelper.request(
                AppContextWrapper.getWrapper(),
                RequestParams.Builder.get(new TrackingApi())
                        .addParams(params)
                        .setListener(new ResponseListener() {
                            @Override
                            public void onResponse(boolean success, int code, String response, Object tag) {
                                onReportFinished();
                            }
                        }).build()
        );
    }

    /**
     * Cache state defaults to 2 and load time to 0 when their extras are missing. Unlike
     * reportHtmlError, there is no check on url before the request is built.
     */
    private void reportHtmlCache(Intent intent) {
        String url = intent.getStringExtra("field_url");
        int cacheState = intent.getIntExtra("field_html_cache_state", 2);
        long loadTime = intent.getLongExtra("field_html_cache_load_time", 0);
        List<NameValueUtils.NameValuePair> params = NameValueUtils.create()
                .append("cmd", 9037)
                .append("url", url)
                .append("os", "android")
                .append("cache", cacheState)
                .append("load_time", loadTime)
                .append("user_id", mUid)
                .build();
        HttpHelper.request(
                AppContextWrapper.getWrapper(),
                RequestParams.Builder.get(new TrackingApi())
                        .addParams(params)
                        .setListener(new ResponseListener() {
                            @Override
                            public void onResponse(boolean success, int code, String response, Object tag) {
                                onReportFinished();
                            }
                        }).build()
        );
    }

    /**
     * Only url is required; the other extras fall back to 0, null or -1 and are sent as they are.
     */
    private void reportHtmlError(Intent intent) {
        String url = intent.getStringExtra("field_url");
        int httpCode = intent.getIntExtra("field_html_code", 0);
        String failedDesc = intent.getStringExtra("field_description");
        int cdnFailedCount = intent.getIntExtra("field_cdn_failed_count", 0);
        int httpsFailed = intent.getIntExtra("field_https_failed", -1);
        if (TextUtils.isEmpty(url)) {
            NameValueUtils.create().build();
            return;
        }

        List<NameValueUtils.NameValuePair> params = NameValueUtils.create()
                .append("cmd", 9027)
                .append("url", url)
                .append("error_code", httpCode)
                .append("description", failedDesc)
                .append("cdn_e_count", cdnFailedCount)
                .append("https_test", httpsFailed == -1 ? "" : String.valueOf(httpsFailed))
                .append("user_id", mUid)
                .build();
        HttpHelper.request(
                AppContextWrapper.getWrapper(),
                RequestParams.Builder.get(new TrackingApi())
                        .addParams(params)
                        .setListener(new ResponseListener() {
                            @Override
                            public void onResponse(boolean success, int code, String response, Object tag) {
                                onReportFinished();
                            }
                        }).build()
        );
    }

    /**
     * The package name travels in the "field_summary" extra, and the content id defaults to 0. An
     * empty url skips the request and goes straight to onReportFinished.
     */
    private void reportPackage(Intent intent) {
        int contentId = intent.getIntExtra("field_content_id", 0);
        String url = intent.getStringExtra("field_url");
        String pkg = intent.getStringExtra("field_summary");

        if (TextUtils.isEmpty(url)) {
            onReportFinished();
            return;
        }

        synchronized (mLock) {
            ++mCount;
            reportContentPackage(contentId, url, pkg);
        }
    }

    /**
     * Returns true when the event is skipped, because the duration is not positive or the item has
     * no id, and false once the request is issued. The id is the routed element's id, sent as
     * content_id.
     */
    private boolean reportReadDuration(Intent intent, String id) {

        long duration = intent.getLongExtra("field_read_duration", 0);

        if (duration <= 0 || TextUtils.isEmpty(id)) {
            onReportFinished();
            return true;
        }

        synchronized (mLock) {
            ++mCount;
            reportDuration(id, duration);
        }

        return false;
    }

    /**
     * Ad action reports share one shape: the action must be positive and the item id non-empty,
     * otherwise nothing is sent. They differ only in where the id comes from and in the item
     * label. Here the id is read from the "field_url" extra, not from the routed element.
     */
    private void reportAdLoopPic(Intent intent) {
        int action = intent.getIntExtra("field_ad_action", 0);
        String itemId = intent.getStringExtra("field_url");
        if (action <= 0 || TextUtils.isEmpty(itemId)) {
            onReportFinished();
            return;
        }

        synchronized (mLock) {
            ++mCount;
            reportAction(itemId, 9003, null, "loop_pic", action);
        }
    }

    /**
     * Uses the id and cid parsed from the routed element, so an intent without that element always
     * skips here.
     */
    private void reportAdText(Intent intent, String itemId, String cid) {

        int action = intent.getIntExtra("field_ad_action", 0);

        if (action <= 0 || TextUtils.isEmpty(itemId)) {
            onReportFinished();
            return;
        }

        synchronized (mLock) {
            ++mCount;
            reportAction(itemId, 9003, cid, "text_link", action);
        }
    }

    /**
     * Takes its id from the "field_id" extra and sends no cid.
     */
    private void reportAdCard(Intent intent) {
        int action = intent.getIntExtra("field_ad_action", 0);
        String itemId = intent.getStringExtra("field_id");
        if (action <= 0 || TextUtils.isEmpty(itemId)) {
            onReportFinished();
            return;
        }

        synchronized (mLock) {
            ++mCount;
            this.reportAction(itemId, 9003, null, "card", action);
        }
    }

    /**
     * Same checks as reportAdText, labelled "banner"; cid is included only when the element
     * carried one.
     */
    private void reportAdBanner(Intent intent, String itemId, String cid) {
        int action = intent.getIntExtra("field_ad_action", 0);
        if (action <= 0 || TextUtils.isEmpty(itemId)) {
            onReportFinished();
            return;
        }

        synchronized (mLock) {
            ++mCount;
            reportAction(itemId, 9003, cid, "banner", action);
        }
    }

    /**
     * Counts and sends device info under the lock; no intent extras are consulted.
     */
    private void reportDevice() {
        synchronized (mLock) {
            ++mCount;
            reportDeviceInfo();
        }
    }

    /**
     * Sends the device's brand, manufacturer and model from android.os.Build, without the member
     * id.
     */
    private void reportDeviceInfo() {
        HttpHelper.request(
                AppContextWrapper.getWrapper(),
                RequestParams.Builder.get(new TrackingApi())
                        .addParams(
                                NameValueUtils.create().append("cmd", 9051)
                                        .append("brand", Build.BRAND)
                                        .append("manufacturer", Build.MANUFACTURER)
                                        .append("model", Build.MODEL)
                                        .build()
                        ).setListener(new ResponseListener() {
                    @Override
                    public void onResponse(boolean success, int code, String message, Object ext) {
                        onReportFinished();
                    }
                }).build()
        );
    }

    /**
     * Empty body. Every response listener calls it, as do the early skips in the action, duration
     * and package paths, so filling it in affects all of them at once.
     */
    private void onReportFinished() {
    }

    /**
     * Default path for type 0: AdReportParams parses the intent into an AdReportable that supplies
     * its own params once given mUid. An absent or invalid report sends nothing.
     */
    private void reportAdEvent(Intent intent) {
        AdReportable report = AdReportParams.fromIntent(intent);
        if (report == null || !report.isValid()) {
            NameValueUtils.create().build();
            return;
        }

        List<NameValueUtils.NameValuePair> params = report.toNameValuePairs(mUid);
        HttpHelper.request(
                AppContextWrapper.getWrapper(),
                RequestParams.Builder.get(new TrackingApi())
                        .addParams(params)
                        .setListener(new ResponseListener() {
                            @Override
                            public void onResponse(boolean success, int code, String response, Object tag) {
                                onReportFinished();
                            }
                        }).build()
        );
    }


    private void reportType(int type) {
        synchronized (mLock) {
            ++mCount;
            reportMemberType(type);
        }
    }

    /**
     * The id received here is the news item's id from reportReadDuration. It is sent as
     * content_id, together with the duration and with mUid as userid.
     */
    private void reportDuration(String cid, long duration) {
        HttpHelper.request(
                AppContextWrapper.getWrapper(),
                RequestParams.Builder.get(new TrackingApi())
                        .addParams(
                                NameValueUtils.create().append("cmd", 8001)
                                        .append("duration", duration)
                                        .append("userid", mUid)
                                        .append("content_id", cid)
                                        .build()
                        ).setListener(new ResponseListener() {
                    @Override
                    public void onResponse(boolean success, int code, String message, Object ext) {
                        onReportFinished();
                    }
                }).build()
        );
    }

    /**
     * Shared builder for ad actions: key is the item id, item is the placement label and member_id
     * is the current mUid. cid is appended only when non-empty, so loop-pic and card reports never
     * carry it. Example: a banner with id "42", cid "7" and action 1 gives cmd 9003, action 1, key
     * 42, member_id, item banner, cid 7.
     */
    private void reportAction(String id, int cmd, String cId, String type, int action) {
        NameValueUtils util = NameValueUtils.create()
                .append("cmd", cmd)
                .append("action", action)
                .append("key", id)
                .append("member_id", mUid)
                .append("item", type);


        if (!TextUtils.isEmpty(cId)) {
            util.append("cid", cId);
        }

        List<NameValueUtils.NameValuePair> params = util.build();

        HttpHelper.request(
                AppContextWrapper.getWrapper(),
                RequestParams.Builder.get(new TrackingApi())
                        .addParams(params)
                        .setListener(new ResponseListener() {
                            @Override
                            public void onResponse(boolean success, int code, String response, Object tag) {
                                onReportFinished();
                            }
                        }).build()
        );
    }


    /**
     * Sends the raw report type, 1 or 16 from dispatch, with mUid as member_id.
     */
    private void reportMemberType(int type) {

        HttpHelper.request(
                AppContextWrapper.getWrapper(),
                RequestParams.Builder.get(new TrackingApi())
                        .addParams(
                                NameValueUtils.create()
                                        .append("cmd", 9007)
                                        .append("member_id", mUid)
                                        .append("type", type)
                                        .build()
                        ).setListener(new ResponseListener() {
                    @Override
                    public void onResponse(boolean success, int code, String message, Object tag) {
                        onReportFinished();
                    }
                }).build()
        );
    }

    /**
     * Sends the member id under the key "uid", unlike the member_id, userid and user_id keys the
     * other senders use.
     */
    private void reportContentPackage(int contentId, String url, String pkg) {
        HttpHelper.request(
                AppContextWrapper.getWrapper(),
                RequestParams.Builder.get(new TrackingApi())
                        .addParams(
                                NameValueUtils.create().append("cmd", 9025)
                                        .append("content_id", contentId)
                                        .append("url", url)
                                        .append("package", pkg)
                                        .append("uid", mUid)
                                        .build()
                        ).setListener(new ResponseListener() {
                    @Override
                    public void onResponse(boolean success, int code, String response, Object tag) {
                        onReportFinished();
                    }
                }).build()
        );
    }

    /**
     * Holds the single instance; getInstance triggers its creation.
     */
    private static class ReportManagerHolder {
        private static final com.zenlarex.cydarex.content.report.manager.ReportManager INSTANCE = new com.zenlarex.cydarex.content.report.manager.ReportManager();
    }

}
