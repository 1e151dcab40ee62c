/*
 * Typed API response carrying a status code, message, success flag and payload.
 */
package com.zenlarex.cydarex.elder.base.api;

import android.support.annotation.Keep;

@Keep
public interface ApiResult<T> {
    int getCode();
    String getMessage();
    boolean isSuccess();
    T getResult();
}
