/*
 * Lets page script report that a page has finished loading, by passing the call on to the locale
 * bridge resolved for this handler's bridge context.
 */
package com.norvarel.cydarex.web.api;

import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.annotation.JavascriptNameSpace;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.cydarex.web.IH5LocaleBridge;
import com.norvarel.cydarex.web.H5BridgeProvider;

/**
 * Api-事件回调类
 */

@JavascriptNameSpace
public class EventApi extends AbstractApiHandler {

    @JavascriptApi
    public void loadPageFinish(Object obj) {
        // The provider is looked up through ServiceLocator on every call rather than cached, so
        // the bridge always matches the current bridge context.
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        localBridge.loadPageFinish();
    }

}
