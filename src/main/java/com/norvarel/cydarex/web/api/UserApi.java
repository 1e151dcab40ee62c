/*
 * Serves user-related calls from script: signInH5 answers with the empty getResp() result, and
 * getMemberId returns the bridge's member id string directly.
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
public class UserApi extends AbstractApiHandler {

    @JavascriptApi
    public Object signInH5(Object o) {
        ApiRequest.SignItem params = parseParams(o, ApiRequest.SignItem.class);
        return getResp();
    }

    @JavascriptApi
    public String getMemberId(Object o) {
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        // The id is returned as a plain String, not wrapped through getResp the way signInH5's
        // answer is.
        return localBridge.getMemberId();
    }
}
