/*
 * Downloads pages for http and https requests. It wraps the text in a body of type "network"
 * flagged as needing a template, with the HTTP status as the result code. With nonCache set, or
 * for any other scheme, it passes the request to the next interceptor instead.
 */
package com.norvarel.cydarex.content.article.template.interceptor;

import android.text.TextUtils;

import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.handler.ResponseParser;
import com.norvarel.cydarex.content.article.template.Interceptor2;
import com.norvarel.cydarex.content.article.template.TemplateRequest;
import com.norvarel.cydarex.content.article.template.TemplateResponse;
import com.norvarel.cydarex.content.article.template.TemplateResult;
import com.norvarel.cydarex.content.article.template.html.HtmlDataBuilder;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.http.HttpHelper4Sdk;
import com.norvarel.cydarex.http.RequestParams;

import java.io.IOException;

/** HTTP实现 */
public final class HttpInterceptor implements Interceptor2 {
    @Override
    public String getName() {
        return "s_http";
    }

    @Override
    public TemplateResponse intercept(Chain chain, boolean nonCache) throws IOException {
        // nonCache skips the network entirely.
        if (nonCache){
            return chain.proceed(chain.request());
        }
        TemplateRequest request = chain.request();
        String scheme = request.getUri().getScheme();
        if (!TextUtils.equals(scheme, "http") && !TextUtils.equals(scheme, "https"))
            return chain.proceed(chain.request());
        // Defaults used when the request throws: code 0 and empty HTML rather than an exception,
        // so later steps see a non-200 response.
        String httpResponse = "";
        int statusCode = 0;
        try {
            RequestParams requestParams = RequestParams.Builder.get(request.getUri().toString()).setIsParseOriginJson(true).build();
            HttpResponse response = HttpHelper4Sdk.requestResponse(FeedAppUtils.getAppContext(), requestParams);
            statusCode = response.getCode();
            httpResponse = readBody(response);
            // An unreadable body counts as a failure, giving code 0 and empty HTML even when the
            // server replied 200.
            if (httpResponse == null) {
                statusCode = 0;
                httpResponse = "";
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        HtmlDataBuilder builder = new HtmlDataBuilder().
                setHtml(httpResponse).
                setType("network").
                setNeedsTemplate(true);
        TemplateResult response = new TemplateResult(statusCode, builder.build());
        // The status is also recorded as the extra "s_http" so it survives later rewraps that copy
        // extras.
        response.putExtra("s_http", statusCode);
        return response;
    }

    /**
     * Reads the whole response as text and closes it in finally. It returns null on a parse
     * failure, and errors from close are ignored.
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
