/*
 * Builds the article page from article data that ArticlePreloader already holds for the request
 * URL. During preload it uses loadTemplate(false), so only a template that is already available is
 * used and no file is read. A URL outside the rule, a missing template, or a missing or incomplete
 * item sends the request on down the chain. A built page is tagged with the cnt_type and fromJson
 * extras.
 */
package com.zenlarex.cydarex.content.article.template.video;

import android.text.TextUtils;

import com.zenlarex.cydarex.content.article.template.InterceptResult;
import com.zenlarex.cydarex.content.article.template.Request2;
import com.norvarel.cydarex.content.article.template.interceptor.json.ArticleData;
import com.zenlarex.cydarex.content.article.template.video.item.ArticlePreloader;

import java.io.IOException;

/**
 * Build the article page from the news data held by the preloader
 */
public final class CachedJsonInterceptor extends ArticleInterceptorBase {

    @Override
    public String getName() {
        return "ArtCachedJson";
    }


    @Override
    public InterceptResult intercept(Chain chain, boolean isPreLoad) throws IOException {
        final Request2 request = chain.request();
        final String url = request.getUrl().toString();
        if (!matchesUrlRule(url)) return chain.proceed(request);
        // isPreLoad true means no template loading, only what is already in memory.
        String template = loadTemplate(!isPreLoad);
        if (TextUtils.isEmpty(template)) {
            return chain.proceed(request);
        }

        ArticlePreloader preloader = ArticlePreloader.getInstance();
        ArticleData articleData = preloader.getItem(url);
        InterceptResult response = buildResponse(template, articleData);

        if (response == null) {
            return chain.proceed(request);
        }
        response.putExtra("cnt_type", "art");
        response.putExtra("fromJson", "cached");
        return response;
    }


}
