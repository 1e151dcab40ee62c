/*
 * Answers script queries for values held on the native side. Each method fetches the locale bridge
 * for the current context, does not read its argument, and returns the bridge's answer wrapped by
 * getResp in a matching ApiResponse type.
 */
package com.norvarel.cydarex.web.api;

import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.annotation.JavascriptNameSpace;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.cydarex.web.IH5LocaleBridge;
import com.norvarel.cydarex.web.api.model.ApiResponse;
import com.norvarel.cydarex.web.H5BridgeProvider;

@JavascriptNameSpace
public class SecurityApi extends AbstractApiHandler {

    @JavascriptApi
    public Object getTk(Object o) {
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        // The value from getTk goes into TKResult exactly as returned.
        return getResp(new ApiResponse.TKResult(localBridge.getTk()));
    }

    @JavascriptApi
    public Object isDangerAndroid(Object o) {
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        // The bridge returns an int, and only exactly 1 maps to true, so 0 or any other value maps
        // to false.
        boolean isDanger = localBridge.isDangerAndroid() == 1;
        return getResp(new ApiResponse.DangerResult(isDanger));
    }

    @JavascriptApi
    public Object getDistinctId(Object o) {
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        return getResp(new ApiResponse.DistinctIdResult(localBridge.getDistinctId()));
    }
}
