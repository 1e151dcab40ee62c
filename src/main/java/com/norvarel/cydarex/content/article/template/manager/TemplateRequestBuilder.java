/*
 * Builds TemplateRequest values from a page URL and a data URL, either from scratch or seeded from
 * an existing request. build copies the builder's two URIs into a private implementation, so later
 * setter calls don't change requests already built.
 */
package com.norvarel.cydarex.content.article.template.manager;

import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.cydarex.content.article.template.TemplateRequest;

public class TemplateRequestBuilder {
    private Uri dataUri;
    private Uri pageUri;

    public TemplateRequestBuilder() {
        this(null);
    }

    /**
     * A null request leaves both URIs null until the setters fill them in.
     */
    public TemplateRequestBuilder(TemplateRequest request) {
        dataUri = request != null ? request.getDataUri() : null;
        pageUri = request != null ? request.getUri() : null;
    }

    public TemplateRequestBuilder setDataUri(String dataUri) {
        // Null or empty strings become a null Uri rather than a parsed empty one; setPageUri
        // follows the same rule.
        this.dataUri = TextUtils.isEmpty(dataUri) ? null : Uri.parse(dataUri);
        return this;
    }

    public TemplateRequestBuilder setPageUri(String pageUri) {
        this.pageUri = TextUtils.isEmpty(pageUri) ? null : Uri.parse(pageUri);
        return this;
    }

    public TemplateRequest build() {
        return new ImmutableRequest(this);
    }

    private static class ImmutableRequest implements TemplateRequest {
        private Uri dataUri;
        private Uri pageUri;

        public ImmutableRequest(TemplateRequestBuilder builder) {
            this.dataUri = builder.dataUri;
            this.pageUri = builder.pageUri;
        }

        @Override
        public Uri getUri() {
            return pageUri;
        }

        @Override
        public Uri getDataUri() {
            return dataUri;
        }
    }
}
