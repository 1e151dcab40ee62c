package com.norvarel.framework.web.bridge.basic.jspackage;

import com.norvarel.framework.web.bridge.model.BridgeRequestModel;

/**
 * Supplies the request context handed to API handlers called through the package.
 */
public interface IJsBridgeConfirm {
    BridgeRequestModel getBaseBridgeContext();
}
