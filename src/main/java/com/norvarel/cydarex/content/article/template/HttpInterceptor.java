/*
 * Terminal step of the template interceptor chain: it fetches the request URI over HTTP(S) and
 * wraps the body in an HtmlBody marked as needing a template. It never calls chain.proceed, so
 * nothing runs after it. On the main thread it makes no request and returns code -1. The status
 * code, or 0 when no body was read, is returned both as the result code and as the "fromHttp"
 * extra.
 */
package com.norvarel.cydarex.content.article.template;

import android.text.TextUtils;

import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.handler.HttpResponseHandlers;
import com.norvarel.cydarex.content.article.template.html.HtmlBody;
import com.norvarel.cydarex.content.article.template.html.HtmlDataBuilder;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.http.HttpHelper4Sdk;
import com.norvarel.cydarex.http.RequestParams;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

class HttpInterceptor implements Interceptor2 {

    @Override
    public TemplateResponse intercept(Chain chain, boolean runInMainThread) throws IOException {
        // The caller gets code -1 and a body built without HTML or template, and no network call
        // is made on this thread.
        if (runInMainThread) {
            HtmlBody htmlBody = new HtmlDataBuilder()
                    .setNeedsTemplate(false)
                    .build();
            return new TemplateResult(-1, htmlBody);
        }
        TemplateRequest request = chain.request();
        String scheme = request.getUri().getScheme();

        // The comparison is case-sensitive, so only exactly "http" or "https" pass. Any other URI,
        // including one without a scheme, fails the whole chain with IOException.
        if (!TextUtils.equals(scheme, "http") && !TextUtils.equals(scheme, "https")) {
            throw new IOException("url invalid:" + request.getUri());
        }
        HttpResponse resp = null;
        String originContent = null;
        AtomicInteger responseCode = new AtomicInteger();
        // Every failure is swallowed here. The code stays 0 if no status was read, and the content
        // stays null and the code is 0 if the body was not read.
        try {
            RequestParams params = RequestParams.Builder.get(request.getUri().toString())
                    .setIsParseOriginJson(true)
                    .build();
            resp = HttpHelper4Sdk.requestResponse(FeedAppUtils.getAppContext(), params);
            responseCode.set(resp.getCode());
            originContent = readBody(resp);
            // A status with an unreadable body is reported as 0, the same as a request that
            // failed.
            if (originContent == null) {
                responseCode.set(0);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        HtmlBody htmlBody = new HtmlDataBuilder()
                .setHtml(originContent)
                .setType("network")
                .setNeedsTemplate(true)
                .build();
        int responseCodeInt = responseCode.get();
        TemplateResult result = new TemplateResult(responseCodeInt, htmlBody);
        result.putExtra("fromHttp", responseCodeInt);
        return result;
    }

    /**
     * Returns the body as a string, or null if parsing fails. The response is closed in every
     * case, so it cannot be read again afterwards.
     */
    public static String readBody(HttpResponse resp) {
        try {
            return HttpResponseHandlers.parseToString(resp);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                resp.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return "http";
    }
}
