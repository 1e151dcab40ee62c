package com.norvarel.cydarex.web.model;

import com.norvarel.framework.web.base.BaseWebModel;

/**
 * Model of a plain web page.
 */
public class BasicWebModel extends BaseWebModel {
    public WebPageType pageType = WebPageType.normal;
}
