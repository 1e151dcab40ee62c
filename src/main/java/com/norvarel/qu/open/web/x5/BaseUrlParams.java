package com.norvarel.qu.open.web.x5;

/**
 * What a QApp X5 web view client knows of the page URL being loaded.
 */
public class BaseUrlParams {
    public String url;
    public String title;
    public String pageType;
}
