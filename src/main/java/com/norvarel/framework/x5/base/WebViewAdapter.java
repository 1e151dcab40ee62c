package com.norvarel.framework.x5.base;

/**
 * A WebViewCallback to override only the events needed.
 */
public abstract class WebViewAdapter extends WebViewCallback {
}
