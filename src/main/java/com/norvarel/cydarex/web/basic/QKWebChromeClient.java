package com.norvarel.cydarex.web.basic;

import com.norvarel.framework.web.base.BaseWebChromeClient;
import com.norvarel.framework.web.base.BaseWebViewManager;

/**
 * Chrome client of the app's web views; subclasses say whether fullscreen video is allowed.
 */
public abstract class QKWebChromeClient extends BaseWebChromeClient {

    public QKWebChromeClient(BaseWebViewManager manager) {
        super(manager);
    }

    @Override
    public abstract boolean isSupportShowCustomView();
}
