package com.norvarel.framework.x5.bridge.base.jspackage;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An X5 web view's JS package: the objects whose @JavascriptApi methods the page may call.
 */
public interface JsBridgeHost {

    WebView getWebView();

    /** Answers the page's hasNativeMethod({name, type}) query. */
    boolean hasNativeMethod(JSONObject args) throws JSONException;

    void injectObject(Object object);

    void injectObject(Object object, String namespace);
}
