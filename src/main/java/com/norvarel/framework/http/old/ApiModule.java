package com.norvarel.framework.http.old;

/**
 * A module that registers its APIs with ApiRegistry.
 */
public interface ApiModule {
    void addModuleApis(boolean enabled);
}
