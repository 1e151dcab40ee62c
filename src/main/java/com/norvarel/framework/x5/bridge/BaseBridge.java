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
        setContext(context);
        setJsPackage(jsPackage);
    }

    public BridgeRequestModel getContext() {
        return context;
    }

    public void attach() {
        BridgeRegistry.register(jsPackage);
    }

    public void setJsPackage(I j) {
        this.jsPackage = j;
        context.webView = j.getWebView();
    }

    public void setContext(BridgeRequestModel c) {
        this.context = c;
    }

    public void bindHandler(AbstractApiHandler h) {
        h.setContext(context);
    }
}
