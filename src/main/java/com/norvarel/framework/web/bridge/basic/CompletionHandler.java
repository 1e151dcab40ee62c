package com.norvarel.framework.web.bridge.basic;

/**
 * Answers an asynchronous bridge call; setProgressData sends a value and keeps the call open.
 */
public interface CompletionHandler {
    void complete();

    void complete(Object retValue);

    void complete(Object retValue, boolean complete);

    void setProgressData(Object value);
}
