package com.norvarel.framework.web.base;

/**
 * The URL parameters a web view client reports when a page starts.
 */
public class PageParams extends UrlParams {

    public PageParams() {
    }

    public PageParams(String url) {
        super(url);
    }
}
