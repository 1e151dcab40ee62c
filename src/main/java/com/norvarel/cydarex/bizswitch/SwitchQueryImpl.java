package com.norvarel.cydarex.bizswitch;

import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.norvarel.framework.core.service.QkServiceDeclare;

/**
 * The SwitchQuery service: answers from the features held by BizSwitchManager.
 */
@QkServiceDeclare(api = SwitchQuery.class, singleton = true)
public class SwitchQueryImpl implements SwitchQuery {

    @Override
    public FeaturesItemModel getFeature(String name) {
        return BizSwitchManager.getInstance().getFeature(name);
    }
}
