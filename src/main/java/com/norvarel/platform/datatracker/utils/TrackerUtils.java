package com.norvarel.platform.datatracker.utils;

import com.norvarel.platform.datatracker.IDataTrackerProvider;
import com.norvarel.platform.datatracker.TrackerConfig;

/**
 * Shortcut to the tracker's provider.
 */
public class TrackerUtils {

    public static IDataTrackerProvider getService() {
        return TrackerConfig.get().getProvider();
    }
}
