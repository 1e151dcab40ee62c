package com.norvarel.framework.web.base;

/**
 * Builds the pieces a web page needs: its model and the URL rewriter bound to the manager.
 */
public abstract class BaseWebViewFactory {
    protected final BaseWebViewManager webViewManager;

    public BaseWebViewFactory(BaseWebViewManager manager) {
        this.webViewManager = manager;
    }

    public abstract BaseWebModel createWebModel(String url);

    protected abstract IUrlReWriter getUrlReWriter();
}
