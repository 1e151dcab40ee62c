package com.norvarel.framework.core.callback;

/**
 * Receives the result of an asynchronous bridge call.
 */
public interface ResultCallback<T> extends Callback<T> {
}
