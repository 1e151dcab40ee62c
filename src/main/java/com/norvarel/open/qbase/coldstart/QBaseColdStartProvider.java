package com.norvarel.open.qbase.coldstart;

import com.norvarel.framework.coldstart.provider.IColdStartProvider;

/**
 * Base of an app's cold-start provider: the app lists its start tasks and report settings.
 */
public abstract class QBaseColdStartProvider implements IColdStartProvider {
}
