/*
 * Lets page JavaScript open a URL. jumpToInciteAD reads "url" from a JSONObject argument and
 * passes it to GotoBridge on the current top activity.
 */
package com.zenlarex.cydarex.elder.web;

import android.app.Activity;

import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.JavascriptApi;
import com.zenlarex.cydarex.content.web.GotoBridge;
import com.zenlarex.cydarex.core.ActivityStack;

import org.json.JSONObject;

public class ADBridge extends AbstractApiHandler {

    @JavascriptApi
    public void jumpToInciteAD(Object args, CompletionHandler handler) {
        try {
            // Arguments of any other type are ignored. A missing "url" key yields an empty string
            // from optString.
            if (args instanceof JSONObject) {
                String url = ((JSONObject) args).optString("url");
                Activity topActivity = ActivityStack.getInstance().getTopActivity();
                // With no activity on the stack, the call does nothing.
                if (topActivity != null) {
                    new GotoBridge(topActivity).excuseUrl(url);
                }
            }
        } catch (Exception e) {
        }
    }
}
