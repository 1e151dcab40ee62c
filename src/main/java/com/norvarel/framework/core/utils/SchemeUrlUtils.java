package com.norvarel.framework.core.utils;

/**
 * Scheme URL parsing (see UrlParseUtils).
 */
public class SchemeUrlUtils {

    public static String getPath(String url, String prefix) {
        return UrlParseUtils.getCommand(url, prefix);
    }
}
