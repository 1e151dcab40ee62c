/*
 * Collects a page URL and a fallback base URI, parsing each with Uri.parse and turning null or
 * empty strings into null, then freezes them into a Request2 snapshot. The copy constructor starts
 * from an existing request's two URIs.
 */
package com.zenlarex.cydarex.content.article.template.preload;

import android.net.Uri;
import android.text.TextUtils;

import com.zenlarex.cydarex.content.article.template.Request2;

public class TemplateRequestBuilder {

    private Uri uri;
    private Uri fallbackUri;

    public TemplateRequestBuilder() {
        this(null);
    }

    public TemplateRequestBuilder(Request2 original) {
        uri = original == null ? null : original.getUrl();
        fallbackUri = original == null ? null : original.getFallbackUrl();
    }

    public TemplateRequestBuilder setBaseUri(String uri) {

        fallbackUri = TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
        return this;
    }

    public TemplateRequestBuilder setUrl(String url) {
        uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
        return this;
    }

    public Request2 build() {
        return new RequestSnapshot(this);
    }

    private static class RequestSnapshot implements Request2 {

        private Uri fallbackUri;
        private Uri uri;

        /**
         * Copies both fields, so changing the builder after build leaves the returned request
         * unchanged.
         */
        public RequestSnapshot(TemplateRequestBuilder builder) {
            this.fallbackUri = builder.fallbackUri;
            this.uri = builder.uri;
        }

        @Override
        public Uri getUrl() {
            return uri;
        }

        @Override
        public Uri getFallbackUrl() {
            return fallbackUri;
        }
    }
}
