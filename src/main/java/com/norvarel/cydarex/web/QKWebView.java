package com.norvarel.cydarex.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norvarel.cydarex.web.bridge.WebBridge;
import com.norvarel.framework.web.base.BaseWebChromeClient;
import com.norvarel.framework.web.base.BaseWebViewClient;
import com.norvarel.framework.web.base.BaseWebViewManager;
import com.norvarel.framework.web.base.PageEventListener;
import com.norvarel.framework.web.base.PageEventSource;
import com.norvarel.framework.web.bridge.BridgeManager;
import com.norvarel.framework.web.bridge.basic.jspackage.ApiJsPackage;
import com.norvarel.framework.web.bridge.basic.jspackage.IJsPackage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * The app's system web view: settings from its manager, clients from the subclass, and the DS
 * bridge (page object _dsbridge) through which pages call the JS APIs.
 */
public abstract class QKWebView extends WebView implements PageEventSource {
    private static final String DS_BRIDGE_INTERFACE = "_dsbridge_ori";
    private static final String DS_BRIDGE_PAGE_OBJECT = "_dsbridge";

    protected BaseWebViewManager webViewManager;
    private PageEventListener pageEventListener;
    private ApiJsPackage jsPackage;
    private int callId;

    public QKWebView(Context context) {
        super(context);
        init();
    }

    public QKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        webViewManager = getWebManager();
        webViewManager.attach(this);
        webViewManager.initSettings();
        setWebViewClient(getWebViewClient());
        setWebChromeClient(getWebChromeClient());
        jsPackage = new ApiJsPackage(this) {
            @Override
            protected BridgeManager<IJsPackage> createBridge() {
                return new WebBridge<>();
            }
        };
    }

    @Override
    public abstract BaseWebChromeClient getWebChromeClient();

    @Override
    public abstract BaseWebViewClient getWebViewClient();

    public abstract BaseWebViewManager getWebManager();

    public ApiJsPackage getJsPackage() {
        return jsPackage;
    }

    @Override
    public PageEventListener getPageEventListener() {
        return pageEventListener;
    }

    public void setPageEventListener(PageEventListener listener) {
        this.pageEventListener = listener;
    }

    @Override
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        // dsbridge.js on the page talks to window._dsbridge.
        if (DS_BRIDGE_INTERFACE.equals(name)) {
            super.addJavascriptInterface(object, DS_BRIDGE_PAGE_OBJECT);
        }
    }

    public void evaluateJavascript(String script) {
        loadJavascript(script, false);
    }

    protected void loadJavascript(String script, boolean isCallBack) {
        super.evaluateJavascript(script, null);
    }

    /** Calls a handler the page registered with dsBridge.register(name, fn). */
    public void callHandler(String methodName, Object[] args) {
        try {
            JSONObject call = new JSONObject();
            call.put("method", methodName);
            call.put("callbackId", ++callId);
            call.put("data", new JSONArray(args == null ? Arrays.asList() : Arrays.asList(args)).toString());
            loadJavascript(String.format("window._handleMessageFromNative(%s)", call), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Lowest scroll position of the content: its height in view pixels. */
    public int getWebScrollOffset() {
        return (int) (getContentHeight() * getScale());
    }

    public int getWebScrollRange() {
        return computeVerticalScrollRange();
    }

    /** Stops the page and frees the view once it is no longer shown. */
    public void recycle() {
        stopLoading();
        loadUrl("about:blank");
        clearHistory();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }
}
