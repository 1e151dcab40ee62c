/*
 * Changes the settings made by the base WebViewManager so that media can start playing without a
 * user gesture.
 */
package com.norvarel.qkbase.web.view.wrap;

import android.webkit.WebSettings;

import com.norvarel.qu.open.web.qruntime.wrapper.WebViewManager;

public class QRuntimeWebViewManager extends WebViewManager {
    @Override
    public WebSettings initWebSetting() {
        WebSettings webSettings = super.initWebSetting();
        // A null from the base class is passed back unchanged.
        if (webSettings == null) {
            return null;
        }

        webSettings.setMediaPlaybackRequiresUserGesture(false);
        return webSettings;
    }
}
