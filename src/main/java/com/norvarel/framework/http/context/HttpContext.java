package com.norvarel.framework.http.context;

/**
 * App facts handed to HttpSdk at init.
 */
public class HttpContext {
    public String packageName;
}
