package com.norvarel.framework.web.base;

/**
 * What a web view factory knows about the page it builds a view for.
 */
public class BaseWebModel {
    public String url;
}
