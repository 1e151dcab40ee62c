/*
 * Loads URLs into a WebView through a lazily created singleton. When the remote feature switch
 * tab_h5_loadurl_switch is enabled and the view already shows the same URL, it reloads the page
 * instead of loading it again. Otherwise it calls loadUrl.
 */
package com.norvarel.cydarex.content.web;

import android.webkit.WebView;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;

public class WebLoadHelper {
    private static WebLoadHelper instance;

    public static WebLoadHelper getInstance() {
        if (instance == null) {
            synchronized (WebLoadHelper.class) {
                if (instance == null) {
                    instance = new WebLoadHelper();
                }
            }
        }
        return instance;
    }

    private WebLoadHelper() {
    }

    public void loadUrl(WebView webView, String url) {
        if (isReloadSwitchOn()) {
            // normalizeUrl returns its argument unchanged, so only an exact String match triggers
            // a reload; a null current URL always falls through to loadUrl.
            if (webView.getUrl() != null && normalizeUrl(webView.getUrl()).equals(normalizeUrl(url))) {
                webView.reload();
                return;
            }
        }
        webView.loadUrl(url);
    }

    public void onUrlLoaded(String url) {
        /** 若需要 可以在这里统一做一些事情 **/

    }

    private String normalizeUrl(String url) {
        return url;
    }

    private static boolean isReloadSwitchOn() {
        boolean reloadSwitch = false;
        // The switch is looked up on every call and is on only when enable equals exactly 1; a
        // missing feature or any exception leaves it off.
        try {
            final SwitchQuery service = ServiceLocator.getService(SwitchQuery.class);
            FeaturesItemModel feature = service.getFeature("tab_h5_loadurl_switch");
            if (feature != null) {
                Logger.debug("tab_h5_loadurl_switch", "init: " + feature.name + "->" + feature.enable);
                reloadSwitch = feature.enable == 1;
            } else {
                Logger.debug("tab_h5_loadurl_switch", "init: " + "null obj");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reloadSwitch;
    }
}
