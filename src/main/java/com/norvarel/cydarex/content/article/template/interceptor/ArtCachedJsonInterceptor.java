/*
 * Serves article pages from cached article JSON. When an article template exists and the JSON
 * cache yields usable data for the request URL, it renders the page through the base-class builder
 * and returns it without calling further down the chain. Otherwise the request is passed on
 * unchanged.
 */
package com.norvarel.cydarex.content.article.template.interceptor;

import android.text.TextUtils;

import com.norvarel.cydarex.content.article.template.TemplateRequest;
import com.norvarel.cydarex.content.article.template.TemplateResponse;
import com.norvarel.cydarex.content.article.template.interceptor.json.ArticleData;
import com.norvarel.cydarex.content.article.template.interceptor.json.WebJsonDataManager;

import java.io.IOException;

public final class ArtCachedJsonInterceptor extends ArtTemplateInterceptorBase {
    @Override
    public String getName() {
        return "ArtCachedJson";
    }

    @Override
    public TemplateResponse intercept(Chain chain, boolean noStore) throws IOException {
        TemplateRequest request = chain.request();
        String url = request.getUri().toString();
        String template = getTemplate();
        if (TextUtils.isEmpty(template))
            return chain.proceed(request);
        ArticleData articleJson = WebJsonDataManager.getInstance().getCachedArticle(url);
        TemplateResponse response = buildResponse(template, articleJson);
        // Null when the cache misses or the data lacks a title or detail. The two extras record
        // that the page came from cached JSON.
        if (response != null) {
            response.putExtra("cnt_type", "art");
            response.putExtra("fromJson", "cached");
            return response;
        } else {
            return chain.proceed(chain.request());
        }

    }
}
