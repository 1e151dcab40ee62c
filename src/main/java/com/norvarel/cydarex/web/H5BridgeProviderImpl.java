package com.norvarel.cydarex.web;

import android.content.Context;
import android.view.View;

import com.norvarel.framework.core.service.QkServiceDeclare;

/**
 * Keeps the native bridge of the page in front (set when a web view binds its local bridge).
 */
@QkServiceDeclare(api = H5BridgeProvider.class, singleton = true)
public class H5BridgeProviderImpl implements H5BridgeProvider {
    private volatile IH5LocaleBridge current;

    @Override
    public IH5LocaleBridge getBridge(View webView) {
        return current;
    }

    @Override
    public IH5LocaleBridge getLocaleBridge(Context context) {
        return current;
    }

    @Override
    public void setH5LocaleBridge(IH5LocaleBridge bridge) {
        current = bridge;
    }

    @Override
    public void setLocaleBridge(IH5LocaleBridge bridge) {
        current = bridge;
    }
}
