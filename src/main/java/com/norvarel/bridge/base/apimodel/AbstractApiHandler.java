package com.norvarel.bridge.base.apimodel;

/**
 * Base of bridge API classes registered with JSApiResolver. Their @JavascriptApi methods take
 * (Object args, CompletionHandler handler).
 */
public abstract class AbstractApiHandler {
    private HybridContext hybridContext;

    public void setHybridContext(HybridContext hybridContext) {
        this.hybridContext = hybridContext;
    }

    public HybridContext getHybridContext() {
        return hybridContext;
    }
}
