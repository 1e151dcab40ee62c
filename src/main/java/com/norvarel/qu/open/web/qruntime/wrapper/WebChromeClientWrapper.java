package com.norvarel.qu.open.web.qruntime.wrapper;

import com.norvarel.qu.open.web.base.BaseWebChromeClientWrapper;
import com.norvarel.qu.open.web.base.BaseWebViewManager;

public class WebChromeClientWrapper extends BaseWebChromeClientWrapper {
    public WebChromeClientWrapper(BaseWebViewManager manager) {
        super(manager);
    }
}
