package com.norvarel.framework.web.bridge;

import com.norvarel.framework.web.bridge.model.BridgeRequestModel;

/**
 * Binds a JS package to its request context and to the handlers added to it.
 */
public interface BridgeManager<I> {

    void attach(I host);

    void init();

    void registerHandler(AbstractApiHandler handler);

    BridgeRequestModel getBridgeContext();
}
