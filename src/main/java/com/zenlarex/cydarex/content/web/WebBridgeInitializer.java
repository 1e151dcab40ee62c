/*
 * Sets up the hybrid web layer in a fixed order: it enables the new bridge, registers
 * ContentH5Bridge, starts the IPC bridge, sets the user agent and the tracker switch, and then
 * starts preloading.
 */
package com.zenlarex.cydarex.content.web;

import android.content.Context;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.qu.open.QApp;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;

public class WebBridgeInitializer {

    public static void init(Context context) {

        QApp.setEnableNewBridge(true);

        QApp.init(context, new ContentH5Bridge(),"190");

        MainIpcBridge.init(context);

        QApp.setCustomUserAgent("qukanelder");

        FeaturesItemModel featureModel = ServiceLocator.getService(SwitchQuery.class).getFeature("mid_qruntime_bridge_report");

        // Bridge tracking stays on when the mid_qruntime_bridge_report feature is absent. It is
        // turned off only when the feature exists with enable other than 1.
        QApp.setEnableBridgeTracker(featureModel == null || 1 == featureModel.enable);

        QApp.startPreload(context);
    }

}
