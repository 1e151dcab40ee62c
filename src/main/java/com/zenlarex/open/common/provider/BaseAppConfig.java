package com.zenlarex.open.common.provider;

import com.norvarel.open.qbase.AppConfigProvider;

/**
 * Base of the app-config providers that the service registry hands to qbase at application start.
 */
public abstract class BaseAppConfig implements AppConfigProvider {
}
