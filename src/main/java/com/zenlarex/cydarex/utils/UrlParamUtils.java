/*
 * Parses the query part of a URL-like string, meaning everything after its first '?', into
 * name/value pairs and optionally into a map. No decoding is done, and pairs are split on the
 * first and second '=' pieces only.
 */
package com.zenlarex.cydarex.utils;

import com.norvarel.framework.core.utils.NameValueUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlParamUtils {

    /**
     * #pure
     * 转换QueryParams字符串为List<NameValuePair>对象。
     *
     * @return List<NameValuePair> 对象
     */
    public static List<NameValueUtils.NameValuePair> parseQueryParams(String queryString) {
        NameValueUtils nameValueUtils = NameValueUtils.create();
        final String prefix = "?";
        // Without a '?', or with nothing after it, an empty list is returned.
        final int indexOfPrefix = queryString.indexOf(prefix);
        if (indexOfPrefix >= 0 && queryString.length() > indexOfPrefix + 1) {
            String params = queryString.substring(indexOfPrefix + 1);
            // With several pairs, an entry lacking '=' or having an empty value is skipped. For
            // a?x=1&y&z= only x=1 is kept, because z= splits into a single piece.
            if (params.contains("&")) {
                String[] pairArray = params.split("&");
                for (String pair : pairArray) {
                    if (!pair.contains("=")) {
                        continue;
                    }
                    // For k=v=w the split gives three pieces and only v is kept as the value.
                    String[] keyValueArray = pair.split("=");
                    if (keyValueArray.length < 2) {
                        continue;
                    }
                    nameValueUtils.append(keyValueArray[0], keyValueArray[1]);
                }
            } else {
                if (!params.contains("=")) {
                    return nameValueUtils.build();
                }
                String[] keyValueArray = params.split("=");
                // A lone pair is handled more leniently: a?z= yields z with an empty value instead
                // of being dropped.
                String value = keyValueArray.length >= 2 ? keyValueArray[1] : "";
                nameValueUtils.append(keyValueArray[0], value);
            }
        }
        return nameValueUtils.build();
    }

    /**
     * #pure
     * 转换QueryParams字符串为Map<String, String>对象
     *
     * @return Map<String, String>对象
     */
    public static Map<String, String> parseQueryMap(String queryString) {
        List<NameValueUtils.NameValuePair> pairList = parseQueryParams(queryString);
        Map<String, String> map = new HashMap<>();
        // Duplicate names keep the last value, since each put overwrites the earlier one.
        for (NameValueUtils.NameValuePair nameValuePair : pairList) {
            map.put(nameValuePair.getName(), nameValuePair.getValue());
        }
        return map;
    }
}
