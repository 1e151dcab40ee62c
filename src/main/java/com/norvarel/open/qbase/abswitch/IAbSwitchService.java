package com.norvarel.open.qbase.abswitch;

import com.norvarel.open.qbase.abswitch.model.FeaturesItemModel;

/**
 * Reads A/B feature switches by key; null when the switch is not configured.
 */
public interface IAbSwitchService {
    FeaturesItemModel getFeature(String key);
}
