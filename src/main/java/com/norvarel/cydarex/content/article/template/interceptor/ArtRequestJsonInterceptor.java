/*
 * Fetches article JSON over HTTP, renders it into the article template, and stores the parsed data
 * in the JSON cache that the cached-JSON interceptor reads. It acts only when noStore is false,
 * content flag 32 is on, a template exists and the request URI is an http or https URL. Every
 * other case, and any fetch or render failure, falls through to chain.proceed. On success the rest
 * of the chain is skipped.
 */
package com.norvarel.cydarex.content.article.template.interceptor;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.handler.ResponseParser;
import com.norvarel.cydarex.content.article.template.TemplateRequest;
import com.norvarel.cydarex.content.article.template.TemplateResponse;
import com.norvarel.cydarex.content.article.template.interceptor.json.ArticleData;
import com.norvarel.cydarex.content.article.template.interceptor.json.JsonNewsItem;
import com.norvarel.cydarex.content.article.template.interceptor.json.WebJsonDataManager;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.http.HttpHelper4Sdk;
import com.norvarel.cydarex.http.RequestParams;

import java.io.IOException;

public final class ArtRequestJsonInterceptor extends ArtTemplateInterceptorBase {
    @Override
    public String getName() {
        return "ArtReqJson";
    }

    @Override
    public TemplateResponse intercept(Chain chain, boolean noStore) throws IOException {
        // noStore turns this path off before any template loading or network work happens.
        if (noStore || !ContentSwitch.getInstance().hasFlag32())
            return chain.proceed(chain.request());
        String template = getTemplate();
        if (TextUtils.isEmpty(template))
            return chain.proceed(chain.request());
        TemplateRequest request = chain.request();
        if (request.getUri() == null) // Invalid Request
            return chain.proceed(request);
        String url = request.getUri().toString();
        if (TextUtils.isEmpty(url) || (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)))
            return chain.proceed(request);
        // fetchJson yields null on a network error, an empty body or a parse exception.
        // buildResponse then returns null and the request continues down the chain.
        ArticleData articleJson = fetchJson(url);
        TemplateResponse response = buildResponse(template, articleJson);
        // buildResponse gives either null or a code-200 result, so in practice this branch fails
        // only when no page could be built.
        if (response != null && response.getCode() == 200) {
            response.putExtra("cnt_type", "art");
            response.putExtra("fromJson", "request");
            // The data is cached only after a render succeeded, so data without a title or detail
            // never reaches the cache.
            WebJsonDataManager.getInstance().cacheArticle(articleJson);
        } else {
            return chain.proceed(chain.request());
        }
        return response;
    }

    /**
     * Sends a GET for the URL with origin-JSON parsing on, reads the body as text, and parses it
     * into JsonNewsItem, passing content flag 1 to the parser. Exceptions are swallowed; they are
     * logged only in debug builds.
     */
    private ArticleData fetchJson(String url) {
        String httpResponse = null;
        try {
            RequestParams requestParams = RequestParams.Builder.get(url).setIsParseOriginJson(true).build();
            HttpResponse response = HttpHelper4Sdk.requestResponse(FeedAppUtils.getAppContext(), requestParams);
            httpResponse = readBody(response);
            if (!TextUtils.isEmpty(httpResponse)) {
                return new JsonNewsItem(httpResponse, ContentSwitch.getInstance().hasFlag1());
            }
        } catch (Throwable e) {
            if (App.isDebug()) Log.e("ArtReqJson", "getJsonDataAdapter: ", e);
        }
        return null;
    }

    /**
     * Reads the whole response as a string and closes it in finally. It returns null when parsing
     * fails, and errors from close are ignored.
     */
    public static String readBody(HttpResponse response) {
        try {
            return ResponseParser.parseToString(response);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                response.close();
            } catch (Exception e) {
            }
        }
        return null;
    }
}
