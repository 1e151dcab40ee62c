package com.norvarel.framework.x5.base;

/**
 * What an X5 web view client knows of a page being loaded: URL, title and page type.
 */
public class PageState {
    public String url;
    public String title;
    public String pageType;

    public PageState() {
    }

    public PageState(String url) {
        this.url = url;
    }
}
