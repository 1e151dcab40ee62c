/*
 * When not preloading and ContentSwitch.hasFlagThirtyTwo is set, this interceptor fetches article
 * JSON from the request's fallback URL and parses it into a JsonNewsItem. It renders the page
 * through buildResponse and hands the item to ArticlePreloader.saveItem. Each check happens in
 * order: template, URL rule, fallback URL present and http or https, fetch, build. The first
 * failure passes the original request down the chain. Success adds cnt_type and fromJson extras
 * without calling the chain.
 */
package com.zenlarex.cydarex.content.article.template.video;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.norvarel.framework.core.common.App;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.zenlarex.cydarex.content.app.ContentApplication;
import com.zenlarex.cydarex.content.article.template.InterceptResult;
import com.zenlarex.cydarex.content.article.template.Request2;
import com.norvarel.cydarex.content.article.template.interceptor.json.ArticleData;
import com.zenlarex.cydarex.content.article.template.video.item.ArticlePreloader;
import com.zenlarex.cydarex.content.article.template.video.item.JsonNewsItem;
import com.zenlarex.cydarex.content.supportap.ContentSwitch;
import com.zenlarex.cydarex.content.utils.ResponseStringUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * RequestJsonInterceptor, read news data from network
 */
public final class RequestJsonInterceptor extends ArticleInterceptorBase {

    @Override
    public String getName() {
        return "ArtReqJson";
    }

    @Override
    public InterceptResult intercept(Chain chain, boolean isPreLoad) throws IOException {
        if (isPreLoad || !ContentSwitch.getInstance().hasFlagThirtyTwo()) {
            return chain.proceed(chain.request());
        }

        // true allows reading the template source or file here, since this path never runs during
        // preload.
        String template = loadTemplate(true);

        if (TextUtils.isEmpty(template)) {
            return chain.proceed(chain.request());
        }

        final Request2 request = chain.request();
        // The rule is checked against the request URL, while the data itself comes from the
        // fallback URL.
        if (!matchesUrlRule(request.getUrl().toString())) return chain.proceed(request);

        if (request.getFallbackUrl() == null) {
            return chain.proceed(request);
        }
        String originUrl = request.getFallbackUrl().toString();
        // Only http and https fallback URLs are fetched; other schemes pass through.
        if (TextUtils.isEmpty(originUrl) || !(URLUtil.isHttpUrl(originUrl) || URLUtil.isHttpsUrl(originUrl))) {
            return chain.proceed(request);
        }

        // fetchArticle returns null on any failure, and buildResponse then returns null too.
        ArticleData jsonNewsItem = fetchArticle(originUrl);
        InterceptResult response = buildResponse(template, jsonNewsItem);

        // buildResponse only yields null or a 200 result, so in practice this catches the null
        // case.
        if (response == null || response.getCode() != HttpURLConnection.HTTP_OK) {
            return chain.proceed(chain.request());
        }

        response.putExtra("cnt_type", "art");
        response.putExtra("fromJson", "request");
        // save item
        ArticlePreloader.getInstance().saveItem(jsonNewsItem);
        return response;
    }


    /**
     * 获取新闻数据
     */
    private ArticleData fetchArticle(String url) {
        try {

            // A GET on the fallback URL; setIsParseOriginJson(true) is passed to the request
            // parameters.
            final RequestParams requestParams = RequestParams.Builder.get(url)
                    .setIsParseOriginJson(true)
                    .build();

            final String jsonData = ResponseStringUtils.readResponseString(
                    HttpHelper.requestResponse(ContentApplication.get(), requestParams));
            // An empty response body yields null; the second constructor argument comes from
            // ContentSwitch.hasFlagOne.
            return !TextUtils.isEmpty(jsonData) ? new JsonNewsItem(jsonData, ContentSwitch.getInstance().hasFlagOne()) : null;
        } catch (Throwable throwable) {

            // Exceptions are swallowed and only logged in debug builds, and null is returned
            // below.
            if (App.isDebug()) {
                Log.e("ArtReqJson", "getJsonDataAdapter: ", throwable);
            }
        }

        return null;
    }

}
