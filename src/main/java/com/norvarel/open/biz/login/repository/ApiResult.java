package com.norvarel.open.biz.login.repository;

/**
 * Answer of the login service: code (0 = success), message and data.
 */
public class ApiResult<T> {
    public int code;
    public String message;
    public T data;

    public ApiResult() {
    }

    public ApiResult(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    @Override
    public String toString() {
        return "ApiResult{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
