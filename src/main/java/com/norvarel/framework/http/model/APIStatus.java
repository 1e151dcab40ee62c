package com.norvarel.framework.http.model;

/**
 * Why a request failed: the API code (or -1 for a transport error) and its message.
 */
public class APIStatus {
    public int code;
    public String msg;

    public APIStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
