package com.norvarel.framework.core.utils;

/**
 * URL-decodes query values (see UrlParseUtils).
 */
public class TextDecodeUtils {

    public static String decode(String value) {
        return UrlParseUtils.decode(value);
    }
}
