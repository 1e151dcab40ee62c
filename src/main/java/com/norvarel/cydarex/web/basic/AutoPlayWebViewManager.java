/*
 * Web view manager that decides media auto play from a feature switch looked up on every call.
 */
package com.norvarel.cydarex.web.basic;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.web.base.BaseWebViewManager;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;

public class AutoPlayWebViewManager extends BaseWebViewManager {

    /**
     * Media auto play is off unless the "webview_media_auto_play" switch is enabled.
     */
    @Override
    public boolean isMediaAutoPlayDisabled() {
        FeaturesItemModel bean = ServiceLocator.getService(SwitchQuery.class).getFeature("webview_media_auto_play");
        // Only an enable value of exactly 1 allows auto play; a missing feature or a value such as
        // 0 or 2 keeps it disabled.
        return bean == null || bean.enable != 1;
    }
}
