package com.zenlarex.cydarex.elder.base.api;

/**
 * A response whose code is not success; carries the server's code and message.
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
