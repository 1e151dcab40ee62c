// Stand-in for the login SDK (com.norvarel.open.biz.login): a login-server answer.
package com.norvarel.open.biz.login.repository;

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
