/*
 * Ring cache keyed by URL string, where two URLs count as the same key by host and path.
 */
package com.norvarel.cydarex.content.article.template;

import android.net.Uri;
import android.text.TextUtils;

public class UrlCache<V> extends RingCache<String, V> {

    public UrlCache(int capacity) {
        super(capacity);
    }

    @Override
    protected boolean keysEqual(String url1, String url2) {
        return isSameUrl(url1, url2);
    }

    protected final boolean isSameUrl(String url1, String url2) {
        if (TextUtils.isEmpty(url1) || TextUtils.isEmpty(url2)) {
            return false;
        }

        if (TextUtils.equals(url1, url2)) {
            return true;
        }
        Uri uri1 = Uri.parse(url1);
        Uri uri2 = Uri.parse(url2);

        return TextUtils.equals(uri1.getHost(), uri2.getHost())
                && TextUtils.equals(uri1.getPath(), uri2.getPath());
    }
}
