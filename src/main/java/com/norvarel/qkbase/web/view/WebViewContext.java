package com.norvarel.qkbase.web.view;

/**
 * A context that hosts a web page and can call the page's JS methods.
 */
public interface WebViewContext {
    void callMethod(String method, String[] args);
}
