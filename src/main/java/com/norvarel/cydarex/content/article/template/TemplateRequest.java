package com.norvarel.cydarex.content.article.template;

import android.net.Uri;

/**
 * A template load: the article page, and the URL of its JSON data (may be null).
 */
public interface TemplateRequest {
    Uri getPageUri();

    Uri getDataUri();

    /**
     * The page the chain loads.
     */
    default Uri getUri() {
        return getPageUri();
    }

    default Uri getUrl() {
        return getPageUri();
    }
}
