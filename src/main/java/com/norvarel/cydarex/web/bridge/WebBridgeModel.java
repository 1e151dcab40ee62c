/*
 * Bridge request model that adds a page type, unKnown until something sets it.
 */
package com.norvarel.cydarex.web.bridge;

import com.norvarel.framework.web.bridge.model.BridgeRequestModel;
import com.norvarel.cydarex.web.model.WebPageType;

public class WebBridgeModel extends BridgeRequestModel {
    public WebPageType pageType = WebPageType.unKnown;
}
