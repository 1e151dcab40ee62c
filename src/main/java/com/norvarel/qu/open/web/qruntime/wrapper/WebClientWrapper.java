package com.norvarel.qu.open.web.qruntime.wrapper;

import com.norvarel.qu.open.web.base.BaseWebViewClientWrapper;
import com.norvarel.qu.open.web.base.BaseWebViewManager;

public abstract class WebClientWrapper extends BaseWebViewClientWrapper {
    public WebClientWrapper(BaseWebViewManager manager) {
        super(manager);
    }
}
