/*
 * Pairs a bridge host with one shared request model. Setting the host copies its WebView into the
 * model, attach registers the host with BridgeRegistry, and bindHandler hands the same model to
 * each API handler.
 */
package com.norvarel.framework.x5.bridge;

import android.support.annotation.NonNull;

import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.BridgeRegistry;
import com.norvarel.framework.web.bridge.model.BridgeRequestModel;
import com.norvarel.framework.x5.bridge.base.jspackage.JsBridgeHost;

public class BaseBridge<I extends JsBridgeHost> {

    protected I jsPackage;
    protected BridgeRequestModel context;

    public BaseBridge(@NonNull I jsPackage, @NonNull BridgeRequestModel context) {
        // The context must be set first, because setJsPackage writes the host's WebView into it.
        setContext(context);
        setJsPackage(jsPackage);
    }

    public BridgeRequestModel getContext() {
        return context;
    }

    public void attach() {
        BridgeRegistry.register(jsPackage);
    }

    public void setJsPackage(I jsPackage) {
        this.jsPackage = jsPackage;
        context.webView = jsPackage.getWebView();
    }

    public void setContext(BridgeRequestModel context) {
        this.context = context;
    }

    public void bindHandler(AbstractApiHandler handler) {
        handler.setContext(context);
    }
}
