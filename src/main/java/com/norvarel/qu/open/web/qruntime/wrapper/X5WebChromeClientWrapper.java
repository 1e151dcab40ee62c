package com.norvarel.qu.open.web.qruntime.wrapper;

import com.norvarel.qu.open.web.x5.BaseWebChromeClientWrapper;
import com.norvarel.qu.open.web.x5.BaseWebViewManager;

public class X5WebChromeClientWrapper extends BaseWebChromeClientWrapper {
    public X5WebChromeClientWrapper(BaseWebViewManager manager) {
        super(manager);
    }
}
