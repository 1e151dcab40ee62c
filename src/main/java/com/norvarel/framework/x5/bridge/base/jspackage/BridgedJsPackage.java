/*
 * Gives DJsPackage a lazily created BaseBridge. The constructor builds it through createBridge,
 * points it at this package and registers it. After that, each injected AbstractApiHandler is
 * bound to the bridge's request model before it is stored.
 */
package com.norvarel.framework.x5.bridge.base.jspackage;

import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.model.BridgeRequestModel;
import com.norvarel.framework.x5.bridge.BaseBridge;
import com.tencent.smtt.sdk.WebView;

public abstract class BridgedJsPackage extends DJsPackage {

    public BridgedJsPackage(WebView webView) {
        super(webView);

        // createBridge is called here, before subclass field initializers run, so an
        // implementation must not rely on its own fields. The internal "_dsb" object injected by
        // the superclass is not an AbstractApiHandler, so no bridge is made for it.
        BaseBridge<JsBridgeHost> bridge = this.obtainBridge();
        if (bridge != null) {
            bridge.setJsPackage(this);
            bridge.attach();
        }
    }

    private BaseBridge<JsBridgeHost> bridge;

    private BaseBridge<JsBridgeHost> obtainBridge() {
        if (bridge == null) {
            bridge = this.createBridge();
        }
        return bridge;
    }

    @Override
    public BridgeRequestModel getBaseBridgeContext() {
        return bridge.getContext();
    }

    @Override
    public void injectObject(Object object, String namespace) {
        if (object instanceof AbstractApiHandler) {
            BaseBridge<JsBridgeHost> bridge = this.obtainBridge();
            if (bridge != null) {
                bridge.bindHandler(((AbstractApiHandler) object));
            }
        }
        super.injectObject(object, namespace);
    }

    protected abstract BaseBridge<JsBridgeHost> createBridge();
}
