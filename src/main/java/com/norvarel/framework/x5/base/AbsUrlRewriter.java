package com.norvarel.framework.x5.base;

/**
 * Decides how a URL an X5 page navigates to is loaded; by default nothing is decided.
 */
public abstract class AbsUrlRewriter {

    public enum LoadingStatus {
        /** Handled by native code; the web view does not load it. */
        Open,
        /** Loaded in this web view. */
        Self,
        /** Default handling. */
        Nothing
    }

    public LoadingStatus getLoadingStatus(String url) {
        return LoadingStatus.Nothing;
    }
}
