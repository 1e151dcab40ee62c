package com.norvarel.framework.web.bridge.basic.jspackage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A web view's JS package: the objects whose @JavascriptApi methods the page may call.
 */
public interface IJsPackage extends WebViewHost {

    void addJavascriptObject(Object object);

    void addJavascriptObject(Object object, String namespace);

    /** Answers the page's hasNativeMethod({name, type}) query. */
    boolean hasNativeMethod(JSONObject args) throws JSONException;
}
