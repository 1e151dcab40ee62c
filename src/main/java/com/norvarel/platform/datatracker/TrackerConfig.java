package com.norvarel.platform.datatracker;

import com.norvarel.framework.core.service.ServiceLocator;

/**
 * The tracker's configuration: the app's IDataTrackerProvider service.
 */
public class TrackerConfig {

    private static final TrackerConfig INSTANCE = new TrackerConfig();

    public static TrackerConfig get() {
        return INSTANCE;
    }

    public IDataTrackerProvider getProvider() {
        return ServiceLocator.get(IDataTrackerProvider.class);
    }
}
