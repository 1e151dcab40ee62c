package com.norvarel.cydarex.bizswitch;

import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the feature switches by name. Nothing in the app loads any, so each reads as off.
 */
public class BizSwitchManager {

    private static final BizSwitchManager INSTANCE = new BizSwitchManager();

    private final Map<String, FeaturesItemModel> features = new ConcurrentHashMap<>();

    public static BizSwitchManager getInstance() {
        return INSTANCE;
    }

    public FeaturesItemModel getFeature(String name) {
        return name == null ? null : features.get(name);
    }

    public boolean isSwitchOn(String name) {
        FeaturesItemModel item = getFeature(name);
        return item != null && item.enable == 1;
    }

    public boolean isEnabled(String name) {
        return isSwitchOn(name);
    }

    public boolean isOn(String name) {
        return isSwitchOn(name);
    }
}
