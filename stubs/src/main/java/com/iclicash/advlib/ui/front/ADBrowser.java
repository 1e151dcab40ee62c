// Stand-in for the iclicash CPC ad SDK: helpers of the SDK's ad web pages.
package com.iclicash.advlib.ui.front;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.iclicash.advlib.__remote__.framework.Ch4omeFw.ICh4omeLike;

public class ADBrowser {

    /** The object the host adds to its WebView as the SDK's JS interface; it answers the page's probes. */
    public static Object getADJavaScriptInterface(Context context, final ICh4omeLike like) {
        return new Object() {
            @JavascriptInterface
            public String getVersion() {
                return "standin";
            }

            @JavascriptInterface
            public void callback(String js) {
                if (like != null && js != null) {
                    like.loadJs("javascript:" + js);
                }
            }
        };
    }

    /** The SDK screen for an "adGotoSdk" deep link: the incite ad screen with the link's value. */
    public static Intent getAiclkDpIntent(Context context, String value) {
        if (context == null || value == null || value.length() == 0) {
            return null;
        }
        Intent intent = new Intent(context, InciteADActivity.class);
        intent.putExtra("aiclk_dp", value);
        return intent;
    }
}
