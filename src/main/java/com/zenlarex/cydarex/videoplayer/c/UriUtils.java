package com.zenlarex.cydarex.videoplayer.c;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Uri 相关工具类
 */
public class UriUtils {

    /**
     * Uri.encode escapes reserved characters so the whole address survives as one query value. For
     * example, a?b=1&c becomes path=a%3Fb%3D1%26c, and getQueryParameter decodes it back.
     */
    public static Uri buildRemoteUri(String url) {
        return Uri.parse("common://remote?path=" + Uri.encode(url));
    }

    /**
     * Returns null for an empty url; otherwise it adds videoId to the remote URI's query.
     */
    public static Uri buildVideoUri(String url, String videoId) {
        if (TextUtils.isEmpty(url)) return null;
        Uri.Builder builder = buildRemoteUri(url).buildUpon();
        builder.appendQueryParameter("videoId", videoId);
        return builder.build();
    }

    /**
     * Never returns null. A null URI, another scheme, another host or a missing path all give an
     * empty string; the path comes back already decoded.
     */
    public static String getPathFromUri(Uri uri) {
        if (uri == null) return "";
        String path = "";
        if (TextUtils.equals(uri.getScheme(), "common")) {
            String host = uri.getHost();
            if (TextUtils.equals("remote", host)) {
                //网络视频
                path = uri.getQueryParameter("path");
                if (TextUtils.isEmpty(path)) {
                    return "";
                }
            } else if (TextUtils.equals("local", host)) {
                //本地视频
                path = uri.getQueryParameter("path");
                if (TextUtils.isEmpty(path)) {
                    return "";
                }
            }
        }
        return path;
    }
}
