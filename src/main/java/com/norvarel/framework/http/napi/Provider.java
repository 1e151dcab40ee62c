package com.norvarel.framework.http.napi;

/**
 * Supplies headers or params when the request is about to be sent, on the request thread.
 */
public interface Provider<T> {
    T get();
}
