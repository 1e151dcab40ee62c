/*
 * Final step of the template interceptor chain: fetches the request URL over HTTP or HTTPS and
 * wraps the body as an HTML TemplateResult of type "network". RealChain calls it after all
 * configured interceptors and passes whether the call runs on the main thread. It never calls
 * proceed on the chain.
 */
package com.zenlarex.cydarex.content.article.template;

import android.text.TextUtils;

import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.zenlarex.cydarex.content.app.ContentApplication;
import com.zenlarex.cydarex.content.article.template.webres.TemplateResult;
import com.zenlarex.cydarex.content.article.template.webres.TemplateResultBuilder;
import com.zenlarex.cydarex.content.utils.ResponseStringUtils;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

class HttpInterceptor implements Interceptor2 {
    @Override
    public InterceptResult intercept(Chain chain, boolean isMainThread) throws IOException {

        // No network request on the main thread
        if (isMainThread) {
            // On the main thread it returns code -1 and a non-HTML result without touching the
            // network, which keeps this skip apart from a failed fetch (code 0).
            TemplateResult templateResult = new TemplateResultBuilder().setIsHtml(false).build();
            return new InterceptResultImpl(-1, templateResult);
        }
        Request2 request = chain.request();

        String scheme = request.getUrl().getScheme();
        // Any scheme other than http or https, including a URL with no scheme, fails the whole
        // chain with an IOException instead of returning a result.
        if (!TextUtils.equals(scheme, "http") && !TextUtils.equals(scheme, "https")) {
            throw new IOException("url invalid:" + request.getUrl());
        }
        String htmlData = null;
        // Stays 0 when the request throws before a response is read, and is 0 when the body is not read.
        AtomicInteger code = new AtomicInteger();
        try {
            RequestParams start = RequestParams.Builder.get(request.getUrl().toString())
                    .setIsParseOriginJson(true)
                    .build();
            HttpResponse response = HttpHelper.requestResponse(ContentApplication.get(), start);
            // If reading the body throws after this point, the HTTP status stays in code even
            // though htmlData is null.
            code.set(response.getCode());
            htmlData = ResponseStringUtils.readResponseString(response);
            if (htmlData == null) {
                code.set(0);
            }
        } catch (Throwable e) {
            // Errors are swallowed: the result is still built, with null HTML and whatever code
            // was reached.
            e.printStackTrace();
        }

        TemplateResultBuilder builder = new TemplateResultBuilder()
                .setHtml(htmlData)
                .setType("network")
                .setIsHtml(true);
        int intcode = code.get();
        InterceptResultImpl intercepResult = new InterceptResultImpl(intcode, builder.build());
        // The code is repeated in the extras under fromHttp, next to the timing tag that RealChain
        // adds.
        intercepResult.putExtra("fromHttp", intcode);
        return intercepResult;
    }

    @Override
    public String getName() {
        return "http";
    }


}
