package com.norvarel.framework.http.model;

/**
 * A failed request as reported to the HttpSdk request config.
 */
public class JFError extends Exception {
    public final String url;

    public JFError(String url, Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.url = url;
    }
}
