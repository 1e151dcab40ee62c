package com.norvarel.framework.web.bridge.model;

/**
 * The answer a bridge call gives the page: a code (0 = success), a message and data.
 */
public class ResponseItem {
    public int code;
    public String msg;
    public Object data;
    public String key;
}
