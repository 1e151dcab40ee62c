package com.norvarel.cydarex.bizswitch;

import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;

/**
 * Service that answers feature switches by name (ServiceLocator.getService(SwitchQuery.class)).
 */
public interface SwitchQuery {

    /**
     * The feature of that name, or null when it is not known.
     */
    FeaturesItemModel getFeature(String name);
}
