/*
 * Keeps processed non-JSON pages per URL in a UrlCache built with the value 15. A hit returns a
 * 200 result tagged "fromCache" without calling further down the chain. A miss proceeds and stores
 * the returned body when the code is 200 and the type is not "json".
 */
package com.norvarel.cydarex.content.article.template.interceptor;

import com.norvarel.cydarex.content.article.template.Cache;
import com.norvarel.cydarex.content.article.template.Interceptor2;
import com.norvarel.cydarex.content.article.template.TemplateRequest;
import com.norvarel.cydarex.content.article.template.TemplateResponse;
import com.norvarel.cydarex.content.article.template.TemplateResult;
import com.norvarel.cydarex.content.article.template.UrlCache;
import com.norvarel.cydarex.content.article.template.html.HtmlBody;

import java.io.IOException;

public class CacheInterceptor implements Interceptor2 {
    /**
     * Per-instance cache keyed by the full request URL string, query included.
     */
    private Cache<String, HtmlBody> cache = new UrlCache<>(15);

    @Override
    public String getName() {
        return "Cache";
    }

    @Override
    public TemplateResponse intercept(Chain chain, boolean noStore) throws IOException {
        TemplateRequest request = chain.request();
        String url = request.getUri().toString();
        // The lookup ignores noStore; cached pages are returned even when storing is switched off.
        HtmlBody cacheData = cache.get(url);
        if (cacheData != null) {
            TemplateResult cacheResult = new TemplateResult(200, cacheData);
            cacheResult.putExtra("fromCache", 200);
            return cacheResult;
        }
        TemplateResponse response = chain.proceed(request);
        HtmlBody bodyData = response.getHtmlBody();
        // JSON-built pages are not stored here; the article JSON cache handles those.
        if (response.getCode() == 200 && !"json".equals(bodyData.getType())) {
            cache.put(url, bodyData);
        }
        return response;
    }
}
