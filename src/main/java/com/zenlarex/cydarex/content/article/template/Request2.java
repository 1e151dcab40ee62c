/*
 * A request's primary URL and a fallback URL; HttpInterceptor reads only getUrl.
 */
package com.zenlarex.cydarex.content.article.template;

import android.net.Uri;

public interface Request2 {
    Uri getUrl();
    Uri getFallbackUrl();
}
