/*
 * Supplies the fixed route string used to open content details as video.
 */
package com.zenlarex.cydarex.content.utils;

public class DetailRouteUtils {

    public static String getDetailVideoRoute() {
        return "qkan://app/detail_video";
    }
}
