package com.norvarel.qkbase.web.view.wrap;

import com.norvarel.framework.web.base.UrlParams;

public class DefaultUrlParams extends UrlParams {
    public DefaultUrlParams(String url) {
        super(url);
    }
}
