package com.norvarel.open.qbase.tracker;

import com.norvarel.platform.datatracker.IDataTrackerProvider;

/**
 * Base of the app's data tracker settings (topics, servers, privacy state).
 */
public abstract class BaseDataTrackerProvider implements IDataTrackerProvider {
}
