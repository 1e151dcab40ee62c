package com.norvarel.framework.core.callback;

/**
 * Receives the result of a user action (login, share, bind ...).
 */
public interface ActionCallback<T> extends Callback<T> {
}
