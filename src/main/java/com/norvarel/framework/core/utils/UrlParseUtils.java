package com.norvarel.framework.core.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Pieces of app-scheme URLs such as "scheme://command?key=value".
 */
public class UrlParseUtils {

    /** URL-decodes a query value; a value that isn't valid percent-encoding stays as it is. */
    public static String decode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    /** The part after prefix up to the first '?', '/' or '#'; "" when url doesn't start with it. */
    public static String getCommand(String url, String prefix) {
        if (url == null || prefix == null || !url.startsWith(prefix)) {
            return "";
        }
        String rest = url.substring(prefix.length());
        int end = rest.length();
        for (char stop : new char[]{'?', '/', '#'}) {
            int index = rest.indexOf(stop);
            if (index >= 0 && index < end) {
                end = index;
            }
        }
        return rest.substring(0, end);
    }
}
