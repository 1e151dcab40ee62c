package com.norvarel.cydarex.web;

import android.content.Context;
import android.view.View;

/**
 * Gives the JS API classes the native bridge (IH5LocaleBridge) of the page they serve.
 */
public interface H5BridgeProvider {

    IH5LocaleBridge getBridge(View webView);

    IH5LocaleBridge getLocaleBridge(Context context);

    /** Sets the bridge of the page now in front. */
    void setH5LocaleBridge(IH5LocaleBridge bridge);

    void setLocaleBridge(IH5LocaleBridge bridge);
}
