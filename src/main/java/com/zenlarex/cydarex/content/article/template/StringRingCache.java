/*
 * RingCache keyed by URL strings. It extends RingCache as a raw type, so keys arrive as Object and
 * are cast to String; any other key type fails with a ClassCastException.
 */
package com.zenlarex.cydarex.content.article.template;

import android.net.Uri;
import android.text.TextUtils;

public class StringRingCache<V> extends RingCache {

    public StringRingCache(int capacity) {
        super(capacity);
    }

    // URLs match when equal or when host and path are the same
    protected final boolean urlsMatch(String url1, String url2) {
        // Scheme and query string are ignored, so two URLs that differ only in those match. Null
        // or empty URLs match nothing, not even each other.
        if (!TextUtils.isEmpty(url1) && !TextUtils.isEmpty(url2)) {
            if (TextUtils.equals(url1, url2)) {
                return true;
            }
            boolean matched = false;
            Uri uri1 = Uri.parse(url1);
            Uri uri2 = Uri.parse(url2);
            if (TextUtils.equals(uri1.getHost(), uri2.getHost()) &&
                    TextUtils.equals(uri1.getPath(), uri2.getPath())) {
                matched = true;
            }
            return matched;
        }
        return false;
    }

    @Override
    protected boolean keysEqual(Object o1, Object o2) {
        return urlsMatch((String) o1, (String) o2);
    }
}
