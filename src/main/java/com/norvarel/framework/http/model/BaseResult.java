package com.norvarel.framework.http.model;

/**
 * The API envelope: {"code": 0, "message": "...", "currentTime": ..., "data": {...}}.
 * code 0 means success.
 */
public class BaseResult<T> {
    public int code;
    public String message;
    public long currentTime;
    public T data;
}
