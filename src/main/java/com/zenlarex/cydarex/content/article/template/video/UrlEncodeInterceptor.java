/*
 * Percent-encodes the title and content of whatever the rest of the chain returns, using
 * Uri.encode on the trimmed text. Html, type, flags and extras are copied unchanged. The step runs
 * on every result, including preloads.
 */
package com.zenlarex.cydarex.content.article.template.video;

import android.net.Uri;
import android.text.TextUtils;

import com.zenlarex.cydarex.content.article.template.InterceptResult;
import com.zenlarex.cydarex.content.article.template.InterceptResultImpl;
import com.zenlarex.cydarex.content.article.template.Interceptor2;
import com.zenlarex.cydarex.content.article.template.webres.TemplateResult;
import com.zenlarex.cydarex.content.article.template.webres.TemplateResultBuilder;

import java.io.IOException;

/**
 * Encode content to escape.
 */
public class UrlEncodeInterceptor implements Interceptor2 {
    @Override
    public String getName() {
        return "pre_encode";
    }

    @Override
    public InterceptResult intercept(Chain chain, boolean isPreLoad) throws IOException {
        InterceptResult response = chain.proceed(chain.request());
        TemplateResult template = response.getData();

        TemplateResultBuilder builder = new TemplateResultBuilder(template)
                .setContent(encodeUrlPart(template.getContent()))
                .setTitle(encodeUrlPart(template.getTitle()));
        return new InterceptResultImpl(response.getCode(), builder.build(), response.getExtras());
    }

    private String encodeUrlPart(String str) {
        // Null or empty values become null rather than "". For example "  a b " becomes "a%20b".
        if (TextUtils.isEmpty(str)) return null;
        //去掉首尾空白后再编码
        return Uri.encode(str.trim());
    }
}
