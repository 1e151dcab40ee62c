/*
 * Declares a service contract for building web bridges: a locale bridge from a view, and a URL
 * bridge from either a view or a context plus a key.
 */
package com.norvarel.qkbase.web;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.cydarex.web.IH5LocaleBridge;
import com.norvarel.cydarex.web.UrlBridge;

@Keep
@QkServiceDeclare
public interface IBridgeFactoryService {

    IH5LocaleBridge createH5LocalBridge(View webView);

    UrlBridge createUrlBridge(View webView, String webKey);

    UrlBridge createUrlBridge(Context context, String webKey);
}
