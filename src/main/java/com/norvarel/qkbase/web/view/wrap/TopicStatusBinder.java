package com.norvarel.qkbase.web.view.wrap;

import com.norvarel.framework.web.base.PageParams;

/**
 * Page-start parameters with the title and pageType read from the URL's query.
 */
public class TopicStatusBinder extends PageParams {
    public TopicStatusBinder(String url) {
        super(url);
    }
}
