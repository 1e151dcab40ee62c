/*
 * Registered through QkServiceDeclare as the singleton IBridgeFactoryService. Both URL bridge
 * factory methods return null. createH5LocalBridge returns a new H5LocaleBridge on every call and
 * does not use the view it receives.
 */
package com.norvarel.cydarex.content.bridge;

import android.content.Context;
import android.view.View;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.qkbase.web.IBridgeFactoryService;
import com.norvarel.cydarex.web.IH5LocaleBridge;
import com.norvarel.cydarex.web.UrlBridge;

@QkServiceDeclare(api = IBridgeFactoryService.class, singleton = true)
public class BridgeFactoryServiceImp implements IBridgeFactoryService {
    @Override
    public UrlBridge createUrlBridge(Context context, String scheme) {
        return null;
    }

    @Override
    public UrlBridge createUrlBridge(View view, String scheme) {
        return null;
    }

    @Override
    public IH5LocaleBridge createH5LocalBridge(View view) {
        return new H5LocaleBridge();
    }
}
