package com.norvarel.framework.core.callback;

/**
 * Receives one result.
 */
public interface Callback<T> {

    void action(T result);
}
