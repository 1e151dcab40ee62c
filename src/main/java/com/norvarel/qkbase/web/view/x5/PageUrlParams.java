package com.norvarel.qkbase.web.view.x5;

import com.norvarel.framework.x5.base.PageState;

/**
 * X5 page-start parameters with the title and pageType read from the URL's query.
 */
public class PageUrlParams extends PageState {
    public PageUrlParams(String url) {
        super(url);
    }
}
