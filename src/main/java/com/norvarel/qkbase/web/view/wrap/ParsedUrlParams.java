package com.norvarel.qkbase.web.view.wrap;

import com.norvarel.framework.web.base.UrlParams;

/**
 * Page URL with the title and pageType read from its query.
 */
public class ParsedUrlParams extends UrlParams {
    public ParsedUrlParams(String url) {
        super(url);
    }
}
