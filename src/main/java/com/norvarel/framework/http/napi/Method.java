package com.norvarel.framework.http.napi;

/**
 * HTTP method of a napi request.
 */
public enum Method {
    Get("GET"),
    Post("POST");

    private final String value;

    Method(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
