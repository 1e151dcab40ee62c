/*
 * Reports a feature as on only when the switch service has an entry for the key whose enable field
 * equals 1; a missing entry counts as off.
 */
package com.norvarel.qkbase.web.view;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;

public class FeatureSwitch {
    public static boolean isEnabled(String key){
        FeaturesItemModel item = ServiceLocator.getService(SwitchQuery.class).getFeature(key);
        if (item == null){
            return false;
        }
        return item.enable == 1;
    }
}
