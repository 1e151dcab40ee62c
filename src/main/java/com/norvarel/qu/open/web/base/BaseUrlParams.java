package com.norvarel.qu.open.web.base;

/**
 * What a QApp web view client knows of the page URL being loaded.
 */
public class BaseUrlParams {
    public String url;
    public String title;
    public String pageType;
}
