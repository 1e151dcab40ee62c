package com.norvarel.framework.web.bridge;

import com.norvarel.framework.web.bridge.basic.jspackage.WebViewHost;
import com.norvarel.framework.web.bridge.model.BridgeRequestModel;

/**
 * A BridgeManager whose subclasses supply the request model and how handlers are bound to it.
 */
public abstract class AbstractBridge<I extends WebViewHost> implements BridgeManager<I> {
    protected I host;

    @Override
    public void attach(I host) {
        this.host = host;
    }

    @Override
    public void init() {
        register();
    }

    @Override
    public void registerHandler(AbstractApiHandler handler) {
        setupHandler(handler);
    }

    @Override
    public BridgeRequestModel getBridgeContext() {
        return getRequestModel();
    }

    public abstract void register();

    public abstract BridgeRequestModel getRequestModel();

    public abstract void setupHandler(AbstractApiHandler handler);

    public abstract void release();
}
