package com.norvarel.bridge.base.apimodel;

/**
 * Answers a page's call to a bridge API.
 */
public interface CompletionHandler {
    void complete(Object result);
}
