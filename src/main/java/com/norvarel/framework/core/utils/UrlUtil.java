package com.norvarel.framework.core.utils;

import android.text.TextUtils;
import android.webkit.URLUtil;

/**
 * URL checks.
 */
public class UrlUtil {

    /** True for an http or https URL. */
    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url));
    }
}
