/*
 * Fetches the page directly with the shared OkHttp client instead of passing the request on. This
 * only happens when not preloading, when TemplateSwitch enables it, and when the URL scheme is
 * http or https. On success the chain is not continued: the body becomes the html of a "network"
 * result with isHtml true. The result carries the server's own status code, which is also stored
 * in the "s_http" extra. Any throwable during the call or the body read sends the request down the
 * chain instead.
 */
package com.zenlarex.cydarex.content.article.template.video;

import android.text.TextUtils;

import com.sylelix.innosdk.pb.InnoMain;
import com.zenlarex.cydarex.content.app.AppContextHolder2;
import com.zenlarex.cydarex.content.article.FileUtils;
import com.zenlarex.cydarex.content.article.TemplateSwitch;
import com.zenlarex.cydarex.content.article.template.InterceptResult;
import com.zenlarex.cydarex.content.article.template.InterceptResultImpl;
import com.zenlarex.cydarex.content.article.template.Interceptor2;
import com.zenlarex.cydarex.content.article.template.Request2;
import com.zenlarex.cydarex.content.article.template.http.OkHttpClientHolder;
import com.zenlarex.cydarex.content.article.template.webres.TemplateResult;
import com.zenlarex.cydarex.content.article.template.webres.TemplateResultBuilder;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * http优化拦截器，直接通过OkHttp请求页面数据并生成新的TemplateResult对象
 */
public final class HttpInterceptor implements Interceptor2 {

    @Override
    public String getName() {
        return "s_http";
    }

    @Override
    public InterceptResult intercept(Chain chain, boolean isPreLoad) throws IOException {
        if (isPreLoad || !TemplateSwitch.isHttpOptEnabled()) {
            return chain.proceed(chain.request());
        }
        Request2 request2 = chain.request();
        String scheme = request2.getUrl().getScheme();
        if (!TextUtils.equals(scheme, "http") && !TextUtils.equals(scheme, "https")) {
            return chain.proceed(chain.request());
        }
        //数据请求
        int responseCode;
        String respBody = null;
        Response response = null;

        try {
            // execute() is synchronous and blocks the calling thread; the request adds an X-Tk
            // header whose value comes from InnoMain.loadInfo.
            response = OkHttpClientHolder.getInstance().getClient().newCall(new Request.Builder().url(chain.request().getUrl().toString()).addHeader("X-Tk", InnoMain.loadInfo(AppContextHolder2.getInstance())).build()).execute();
            responseCode = response.code();

            ResponseBody body = response.body();
            // The body is read fully into a string before the finally block closes the response; a
            // null body gives null html.
            respBody = body != null ? body.string() : null;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // The finally block still runs before this return, closing the response; response is
            // still null if newCall or execute threw.
            return chain.proceed(request2);
        } finally {
            FileUtils.closeQuietly(response);
        }

        TemplateResultBuilder templateResultBuilder = new TemplateResultBuilder();
        templateResultBuilder.setHtml(respBody)//body
                .setType("network") //body type
                .setIsHtml(true);//body is html?

        TemplateResult result = templateResultBuilder.build();
        // Non-200 codes are kept as they are, for example a 404 page with its body, so later
        // 200-only processing such as ImageInterceptor leaves it alone.
        InterceptResultImpl response2 = new InterceptResultImpl(responseCode, result);
        response2.putExtra("s_http", responseCode);

        return response2;
    }

}
