package com.norvarel.open.qbase.abswitch;

import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.open.qbase.abswitch.model.FeaturesItemModel;

/**
 * Answers from the app's switch store (SwitchQuery); nothing fills that store, so every feature is absent.
 */
@QkServiceDeclare(api = {IAbSwitchService.class, FeatureSwitchService.class}, singleton = true)
public class AbSwitchServiceImpl implements FeatureSwitchService {

    @Override
    public FeaturesItemModel getFeature(String key) {
        SwitchQuery query = ServiceLocator.get(SwitchQuery.class);
        com.norvarel.cydarex.bizswitch.model.FeaturesItemModel item = query == null ? null : query.getFeature(key);
        if (item == null) {
            return null;
        }
        FeaturesItemModel model = new FeaturesItemModel();
        model.name = item.name;
        model.enable = item.enable;
        model.config = item.getConfig();
        return model;
    }
}
