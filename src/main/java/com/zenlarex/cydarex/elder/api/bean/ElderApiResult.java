package com.zenlarex.cydarex.elder.api.bean;

import android.support.annotation.Keep;

import com.zenlarex.cydarex.elder.base.api.ApiResult;

/**
 * Envelope of every ElderApi response: code 0 is success, the payload is in data.
 */
@Keep
public class ElderApiResult<T> implements ApiResult<T> {

    public int code;
    public String message;
    public T data;

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public T getResult() {
        return data;
    }
}
