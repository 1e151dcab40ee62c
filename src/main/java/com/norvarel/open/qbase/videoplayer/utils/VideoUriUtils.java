package com.norvarel.open.qbase.videoplayer.utils;

import android.net.Uri;
import android.text.TextUtils;

public class VideoUriUtils {
    public static Uri buildRemoteUri(String playUrl) {
        // Uri.encode escapes the URL, so a play URL holding its own ? or & stays one path value
        // and comes back whole through getQueryParameter.
        return Uri.parse("common://remote?path=" + Uri.encode(playUrl));
    }

    /**
     * Never returns null: a null URI, a scheme other than common, a host other than remote or
     * local, or a missing or empty path all give "".
     */
    public static String getPathFromUri(Uri uri) {
        String param = "";
        if (uri == null) {
            return param;
        }
        String scheme = uri.getScheme();
        if (!TextUtils.equals(scheme, "common")) {
            return param;
        }
        String host = uri.getHost();
        if (TextUtils.equals("remote", host)) {
            param = uri.getQueryParameter("path");
        } else if (TextUtils.equals("local", host)) {
            param = uri.getQueryParameter("path");
        }
        if (TextUtils.isEmpty(param)) {
            return "";
        }
        return param;
    }
}
