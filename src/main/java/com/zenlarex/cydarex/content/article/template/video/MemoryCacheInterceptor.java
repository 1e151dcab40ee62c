/*
 * Keeps recent TemplateResults in memory, keyed by the full request URL string. A hit is returned
 * as HTTP 200 with a fromCache extra without calling the chain, for preload calls too. A miss
 * proceeds and stores the result when the code is 200 and the type is not "json", so pages built
 * from article data are always rebuilt.
 */
package com.zenlarex.cydarex.content.article.template.video;

import com.zenlarex.cydarex.content.article.template.Cache;
import com.zenlarex.cydarex.content.article.template.InterceptResult;
import com.zenlarex.cydarex.content.article.template.InterceptResultImpl;
import com.zenlarex.cydarex.content.article.template.Interceptor2;
import com.zenlarex.cydarex.content.article.template.Request2;
import com.zenlarex.cydarex.content.article.template.StringRingCache;
import com.zenlarex.cydarex.content.article.template.webres.TemplateResult;

import java.io.IOException;
import java.net.HttpURLConnection;

public class MemoryCacheInterceptor implements Interceptor2 {
    /**
     * StringRingCache created with capacity argument 15; each interceptor instance has its own
     * cache.
     */
    private Cache<String, TemplateResult> memoryCache = new StringRingCache<>(15);

    @Override
    public String getName() {
        return "Cache";
    }

    @Override
    public InterceptResult intercept(Chain chain, boolean isPreLoad) throws IOException {
        Request2 request2 = chain.request();

        String url = request2.getUrl().toString();
        TemplateResult cache = memoryCache.get(url);

        if (cache != null) {
            // Only the TemplateResult is cached, so extras of the original response, such as
            // cnt_type or img_pre, are not repeated on a hit.
            InterceptResultImpl result = new InterceptResultImpl(HttpURLConnection.HTTP_OK, cache);
            result.putExtra("fromCache", HttpURLConnection.HTTP_OK);
            return result;
        }

        InterceptResult response = chain.proceed(request2);
        TemplateResult templateResult = response.getData();

        // "json" results come from ArticleInterceptorBase.buildResponse and are never cached here.
        if (response.getCode() == HttpURLConnection.HTTP_OK && !"json".equals(templateResult.getType())) {
            memoryCache.put(url, templateResult);
        }
        return response;
    }
}
