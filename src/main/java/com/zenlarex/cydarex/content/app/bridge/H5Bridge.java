/*
 * Exposes JavaScript methods to H5 pages under the "qtt_content" namespace and turns each call
 * into a bridge URL on the content module's h5bridge path. init aliases every name in mapNames to
 * "qtt_content.<name>" and registers this class as the API for that namespace. It must therefore
 * run before pages call these methods. Each handler looks up the bridge's current view and passes
 * BridgeUtil.processUrl a URL whose action parameter names the call. Calls made while no bridge or
 * view is attached are dropped.
 */
package com.zenlarex.cydarex.content.app.bridge;

import android.support.annotation.Keep;
import android.util.Log;
import android.view.View;

import com.norvarel.framework.web.bridge.basic.jshandler.ApiHandlerManager;
import com.norvarel.framework.web.bridge.basic.jshandler.BaseApiHandler;
import com.norvarel.cydarex.bridge.BridgeUtil;
import com.norvarel.cydarex.bridge.IViewImpl;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@Keep
public class H5Bridge extends BaseApiHandler {

    private static final String QTT_CONTENT = "qtt_content";
    /**
     * This is the host plus the /h5bridge path that UrlRouter hands to H5LocaleRouter, which reads
     * the action and json parameters added here.
     */
    private final static String CONTENT_H5BRIDGE = "QttBridge://jifen.cydarex.content/h5bridge";
    /**
     * JS method names that init aliases into the qtt_content namespace.
     */
    private final static List<String> mapNames ;

    private static final boolean DEBUG = com.airbnb.lottie.L.DBG;
    private final static String TAG = "H5Bridge";

    static {
        //需要注册方法名映射的js方法
        mapNames = new ArrayList<>();
        mapNames.add("existsPlugin");
        mapNames.add("jumpToQloveHomePage");
        mapNames.add("syncVideoAboutList");
        mapNames.add("h5JumpZeroReadDetail");
        mapNames.add("getPreloadSeriesVideo");
        mapNames.add("openDeepReadList");
        mapNames.add("onFullScreenChanged");
        mapNames.add("showTimer");
        mapNames.add("resumeTimer");
        mapNames.add("pauseTimer");
        mapNames.add("releaseTimer");
        mapNames.add("finishPage");
    }

    public H5Bridge() {
    }

    //注册方法名映射和api
    public static void init() {
        for (String name :
                mapNames) {
            // Each bare name becomes an alias of its namespaced form, so pages can call either.
            ApiHandlerManager.registerMethodNameMap(name, QTT_CONTENT + "." + name);
        }
        ApiHandlerManager.registerApi(QTT_CONTENT, H5Bridge.class);
    }

    public void syncVideoAboutList(String datas) {
        if (DEBUG) Log.d(TAG, "syncVideoAboutList() args== " + datas);
        View view = getBridge() == null ? null : getBridge().view;
        // The payload is URL-encoded so characters such as & and = cannot break the query string;
        // H5LocaleRouter decodes it before dispatch.
        if (view != null) BridgeUtil.processUrl(new IViewImpl(view), CONTENT_H5BRIDGE + "?action=syncVideoAboutList&json=" + URLEncoder.encode(datas));
    }

    public void onFullScreenChanged(boolean isFullScreen) {
        if (DEBUG) Log.d(TAG, "onFullScreenChanged() isFullScreen== " + isFullScreen);
        View view = getBridge() == null ? null : getBridge().view;
        // The boolean is sent as 1 or 0, and H5LocaleRouter forwards that string unchanged.
        if (view != null) BridgeUtil.processUrl(new IViewImpl(view), CONTENT_H5BRIDGE + "?action=onFullScreenChanged&isFullScreen=" + (isFullScreen ? 1 : 0));
    }

    public void showTimer(String json) {
        if (DEBUG) Log.d(TAG, "showTimer() args== " + json);
        View view = getBridge() == null ? null : getBridge().view;
        // Encoded like syncVideoAboutList; H5LocaleRouter routes showTimer with the other timer
        // actions under timerLifecycle.
        if (view != null) BridgeUtil.processUrl(new IViewImpl(view), CONTENT_H5BRIDGE + "?action=showTimer&json=" + URLEncoder.encode(json));
    }

    public void resumeTimer() {
        if (DEBUG) Log.d(TAG, "resumeTimer() ");
        View view = getBridge() == null ? null : getBridge().view;
        // No json is sent, so H5LocaleRouter passes null as the timer data.
        if (view != null) BridgeUtil.processUrl(new IViewImpl(view), CONTENT_H5BRIDGE + "?action=resumeTimer");
    }

    public void pauseTimer() {
        if (DEBUG) Log.d(TAG, "pauseTimer() ");
        View view = getBridge() == null ? null : getBridge().view;
        if (view != null) BridgeUtil.processUrl(new IViewImpl(view), CONTENT_H5BRIDGE + "?action=pauseTimer");
    }

    public void releaseTimer() {
        if (DEBUG) Log.d(TAG, "releaseTimer() ");
        View view = getBridge() == null ? null : getBridge().view;
        if (view != null) BridgeUtil.processUrl(new IViewImpl(view), CONTENT_H5BRIDGE + "?action=releaseTimer");
    }

    public void finishPage() {
        if (DEBUG) Log.d(TAG, "finishPage() ");
        View view = getBridge() == null ? null : getBridge().view;
        if (view != null) BridgeUtil.processUrl(new IViewImpl(view), CONTENT_H5BRIDGE + "?action=finishPage");
    }

}
