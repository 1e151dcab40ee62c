package com.norvarel.cydarex.videoplayer.utils;

import android.net.Uri;

import com.zenlarex.cydarex.videoplayer.c.UriUtils;

/**
 * Converts between video urls and the player's "common://remote?path=..." uris.
 */
public class VideoUrlUtils {

    public static Uri convertRemoteUrl(String url) {
        return UriUtils.buildRemoteUri(url);
    }

    /** Null for an empty url. */
    public static Uri convertRemoteUrl(String url, String videoId) {
        return UriUtils.buildVideoUri(url, videoId);
    }

    /** The url a player uri points at, "" when it is not a player uri. */
    public static String convertUrlToPath(Uri uri) {
        return UriUtils.getPathFromUri(uri);
    }
}
