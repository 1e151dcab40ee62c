package com.norvarel.framework.web.base;

/**
 * Decides how a URL the page navigates to is loaded.
 */
public interface IUrlReWriter {

    enum LoadingStatus {
        /** Handled by native code; the web view does not load it. */
        Open,
        /** Loaded in this web view. */
        Self,
        /** No decision: the web view's default handling applies. */
        Nothing
    }

    LoadingStatus getLoadingStatus(String url);
}
