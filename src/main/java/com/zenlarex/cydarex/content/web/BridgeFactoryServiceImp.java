/*
 * Singleton service, registered through QkServiceDeclare for the IBridgeFactoryService API, that
 * builds web bridges. The locale bridge wraps the view through H5LocaleBridge's View constructor,
 * and both createUrlBridge overloads hand off to BridgeFactory, one with a WebView and one with a
 * Context.
 */
package com.zenlarex.cydarex.content.web;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.cydarex.web.IH5LocaleBridge;
import com.norvarel.cydarex.web.UrlBridge;

@QkServiceDeclare(
        api = com.norvarel.qkbase.web.IBridgeFactoryService.class,
        singleton = true
)
public class BridgeFactoryServiceImp implements com.norvarel.qkbase.web.IBridgeFactoryService {

    @Override
    public IH5LocaleBridge createH5LocalBridge(View view) {
        return new H5LocaleBridge(view);
    }

    @Override
    public UrlBridge createUrlBridge(View view, String mWebViewChannelId) {
        // The cast makes a view that is not a WebView fail with ClassCastException.
        return BridgeFactory.createBridge((WebView) view, mWebViewChannelId);
    }

    @Override
    public UrlBridge createUrlBridge(Context context, String mWebViewChannelId) {
        return BridgeFactory.createBridge(context, mWebViewChannelId);
    }
}
