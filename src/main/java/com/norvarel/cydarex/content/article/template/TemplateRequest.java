package com.norvarel.cydarex.content.article.template;

import android.net.Uri;

/**
 * A template load: the article page, and the URL of its JSON data (may be null).
 */
public interface TemplateRequest {
    /**
     * The page the chain loads.
     */
    Uri getUri();

    Uri getDataUri();
}
