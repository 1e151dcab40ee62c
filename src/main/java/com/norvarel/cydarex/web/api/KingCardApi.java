/*
 * Exposes one script-callable action: it parses the argument into an ApiRequest.LocalItem and
 * hands that item's value, as a string, to the locale bridge for the current bridge context.
 */
package com.norvarel.cydarex.web.api;

import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.annotation.JavascriptNameSpace;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.cydarex.web.IH5LocaleBridge;
import com.norvarel.cydarex.web.api.model.ApiRequest;
import com.norvarel.cydarex.web.H5BridgeProvider;

@JavascriptNameSpace
public class KingCardApi extends AbstractApiHandler {
    @JavascriptApi
    public void activeKingCard(Object o) {
        ApiRequest.LocalItem params = parseParams(o, ApiRequest.LocalItem.class);
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        // value must be non-null here, because toString is called on it directly.
        localBridge.activeKingCard(params.value.toString());
    }
}
