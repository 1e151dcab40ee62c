package com.norvarel.framework.web.base;

/**
 * Base rewriter: getLoadingStatus hands the URL to handleUrl, which by default decides nothing.
 */
public abstract class BaseUrlRewriter implements IUrlReWriter {
    private final BaseWebViewManager manager;

    public BaseUrlRewriter(BaseWebViewManager manager) {
        this.manager = manager;
    }

    public BaseWebViewManager getManager() {
        return manager;
    }

    @Override
    public LoadingStatus getLoadingStatus(String url) {
        return handleUrl(url);
    }

    public LoadingStatus handleUrl(String url) {
        return rewriteUrl(url);
    }

    public LoadingStatus rewriteUrl(String url) {
        return LoadingStatus.Nothing;
    }
}
