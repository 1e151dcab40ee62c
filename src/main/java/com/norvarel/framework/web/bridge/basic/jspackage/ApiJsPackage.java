/*
 * Ties the DJsPackage bridge to a BridgeManager that a subclass supplies. The constructor creates
 * the manager through createBridge, attaches this package and initializes it. Every
 * AbstractApiHandler added afterwards is registered with the manager and then stored under its
 * namespace as usual. The base bridge context is read from the same manager.
 */
package com.norvarel.framework.web.bridge.basic.jspackage;

import android.webkit.WebView;

import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.BridgeManager;
import com.norvarel.framework.web.bridge.model.BridgeRequestModel;

/**
 * API JS package manager.
 */
public abstract class ApiJsPackage extends DJsPackage {
    private BridgeManager<IJsPackage> handlerRegistry;


    /**
     * The superclass constructor runs first and registers the internal "_dsb" object through the
     * override below. That object is not an AbstractApiHandler, so the manager is not yet needed
     * at that point. createBridge then runs before any subclass field initializers.
     */
    public ApiJsPackage(WebView webView) {
        super(webView);
        BridgeManager<IJsPackage> registry = obtainBridge();
        registry.attach(this);
        registry.init();
    }

    /**
     * Creates the manager at most once and caches it, so every caller shares one instance.
     */
    private BridgeManager<IJsPackage> obtainBridge() {
        if (handlerRegistry == null) {
            handlerRegistry = createBridge();
        }
        return handlerRegistry;
    }

    protected abstract BridgeManager<IJsPackage> createBridge();


    @Override
    public BridgeRequestModel getBaseBridgeContext() {
        return obtainBridge().getBridgeContext();
    }

    @Override
    public void addJavascriptObject(Object object, String namespace) {
        if (object instanceof AbstractApiHandler) {
            BridgeManager<IJsPackage> handler = obtainBridge();
            if (handler != null) {
                handler.registerHandler((AbstractApiHandler) object);
            }
        }
        super.addJavascriptObject(object, namespace);
    }
}
