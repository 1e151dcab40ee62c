package com.norvarel.qu.open;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norvarel.qu.open.web.base.BaseWebChromeClientWrapper;
import com.norvarel.qu.open.web.base.BaseWebViewClientWrapper;
import com.norvarel.qu.open.web.base.BaseWebViewManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * The Q-Runtime system web view: settings from its manager (wm) and clients from the subclass,
 * set up in init; the user agent carries QApp's custom part.
 */
public abstract class QAppWebView extends WebView {
    protected BaseWebViewManager wm;
    private int callId;

    public QAppWebView(Context context) {
        super(context);
        init(context);
    }

    public QAppWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        wm = getWebManager();
        wm.attach(this);
        wm.initWebSetting();
        String custom = QApp.getCustomUserAgent();
        if (custom != null && getSettings() != null) {
            getSettings().setUserAgentString(getSettings().getUserAgentString() + " " + custom);
        }
        setWebViewClient(getWebViewClient());
        setWebChromeClient(getWebChromeClient());
    }

    @Override
    public abstract BaseWebChromeClientWrapper getWebChromeClient();

    @Override
    public abstract BaseWebViewClientWrapper getWebViewClient();

    public abstract BaseWebViewManager getWebManager();

    public void evaluateJavascript(String script) {
        super.evaluateJavascript(script, null);
    }

    /** Calls a handler the page registered with dsBridge.register(name, fn). */
    public void callHandler(String methodName, Object[] args) {
        try {
            JSONObject call = new JSONObject();
            call.put("method", methodName);
            call.put("callbackId", ++callId);
            call.put("data", new JSONArray(args == null ? Arrays.asList() : Arrays.asList(args)).toString());
            evaluateJavascript(String.format("window._handleMessageFromNative(%s)", call));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getWebScrollOffset() {
        return computeVerticalScrollOffset();
    }

    public int getWebScrollRange() {
        return computeVerticalScrollRange();
    }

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
