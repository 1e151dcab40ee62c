package com.norvarel.framework.x5.bridge.base.jspackage;

import com.norvarel.framework.web.bridge.model.BridgeRequestModel;

/**
 * Supplies the request context handed to API handlers called through the X5 package.
 */
public interface IJsBridgeConfirm {
    BridgeRequestModel getBaseBridgeContext();
}
