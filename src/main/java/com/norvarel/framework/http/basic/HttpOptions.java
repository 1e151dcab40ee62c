package com.norvarel.framework.http.basic;

/**
 * Client-wide timeouts in millis.
 */
public class HttpOptions {
    public int connectTimeout = 15000;
    public int readTimeout = 15000;
    public int writeTimeout = 15000;
}
