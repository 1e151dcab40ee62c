/*
 * Bridge between a web page host and API handlers, sharing one request model that carries the
 * host's web view.
 */
package com.norvarel.cydarex.web.bridge;

import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.AbstractBridge;
import com.norvarel.framework.web.bridge.BridgeRegistry;
import com.norvarel.framework.web.bridge.basic.jspackage.WebViewHost;
import com.norvarel.framework.web.bridge.model.BridgeRequestModel;

public class WebBridge<I extends WebViewHost> extends AbstractBridge<I> {

    /**
     * One model per bridge, handed to every handler, so all of them read the same web view.
     */
    private WebBridgeModel model = new WebBridgeModel();

    public WebBridge() {

    }

    @Override
    public void register() {
        BridgeRegistry.register(host);
    }

    @Override
    public BridgeRequestModel getRequestModel() {
        return model;
    }

    @Override
    public void attach(I i) {
        super.attach(i);
        // Handlers set up before attach see these values too, since they hold this same model
        // object.
        model.webView = i.getWebView();
        // the page's own web view is also the view its bridge calls route from (H5Bridge reads it)
        model.view = model.webView;
    }

    @Override
    public void setupHandler(AbstractApiHandler handler) {
        handler.setContext(model);
    }

    @Override
    public void release() {
    }
}
