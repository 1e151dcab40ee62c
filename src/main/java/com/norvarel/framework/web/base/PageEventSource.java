package com.norvarel.framework.web.base;

/**
 * A web view that carries a PageEventListener for its clients to report to.
 */
public interface PageEventSource {
    PageEventListener getPageEventListener();
}
