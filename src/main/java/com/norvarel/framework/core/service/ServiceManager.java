package com.norvarel.framework.core.service;

/**
 * Service lookup under another name; the same table as ServiceLocator.
 */
public class ServiceManager {

    public static <T> T getService(Class<T> api) {
        return ServiceLocator.get(api);
    }
}
