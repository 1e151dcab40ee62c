package com.norvarel.framework.web.bridge.basic.jshandler;

import com.norvarel.framework.web.bridge.model.BridgeRequestModel;

/**
 * Base of API classes registered with ApiHandlerManager under a name space; their public methods
 * take no argument or one (String, boolean, number or JSON) argument.
 */
public abstract class BaseApiHandler {
    private BridgeRequestModel bridge;

    public void setContext(BridgeRequestModel bridge) {
        this.bridge = bridge;
    }

    public BridgeRequestModel getBridge() {
        return bridge;
    }
}
