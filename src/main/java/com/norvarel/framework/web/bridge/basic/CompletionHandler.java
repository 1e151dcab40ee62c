package com.norvarel.framework.web.bridge.basic;

/**
 * Answers an asynchronous bridge call; setProgressData sends a value and keeps the call open.
 */
public interface CompletionHandler<T> {
    void complete();

    void complete(T retValue);

    void complete(T retValue, boolean complete);

    void setProgressData(T value);
}
