package com.norvarel.cydarex.utils;

import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.norvarel.framework.core.service.ServiceLocator;

public class FeatureSwitch {

    /** On only when the switch service knows the feature and its enable is 1. */
    public static boolean isEnabled(String name) {
        SwitchQuery query = ServiceLocator.getService(SwitchQuery.class);
        FeaturesItemModel feature = query == null ? null : query.getFeature(name);
        return feature != null && feature.enable == 1;
    }
}
