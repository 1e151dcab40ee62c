package com.norvarel.framework.core.utils;

/**
 * URL-decoding and scheme parsing (see UrlParseUtils).
 */
public class UrlCodecUtils {

    public static String decode(String value) {
        return UrlParseUtils.decode(value);
    }

    public static String getHostAfterPrefix(String url, String prefix) {
        return UrlParseUtils.getCommand(url, prefix);
    }
}
