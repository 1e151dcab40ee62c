package com.norvarel.qkbase.web.view.wrap;

import com.norvarel.framework.web.base.UrlParams;

public class WrapUrlParams extends UrlParams {
    public WrapUrlParams(String url) {
        super(url);
    }
}
