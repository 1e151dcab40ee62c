/*
 * After downstream processing, replaces the body's content fragment and title tag with trimmed,
 * URI-encoded copies. The full HTML, type, flags, code and extras are kept.
 */
package com.norvarel.cydarex.content.article.template.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.cydarex.content.article.template.Interceptor2;
import com.norvarel.cydarex.content.article.template.TemplateResponse;
import com.norvarel.cydarex.content.article.template.TemplateResult;
import com.norvarel.cydarex.content.article.template.html.HtmlBody;
import com.norvarel.cydarex.content.article.template.html.HtmlDataBuilder;

import java.io.IOException;

/** 预处理：对标题和正文去掉首尾空格并进行URI编码 */
public class PreEncodeInterceptor implements Interceptor2 {
    @Override
    public String getName() {
        return "pre_encode";
    }

    @Override
    public TemplateResponse intercept(Chain chain, boolean noStore) throws IOException {
        TemplateResponse response = chain.proceed(chain.request());
        HtmlBody encodedHtmlData = new HtmlDataBuilder(response.getHtmlBody()).
                setContentHtml(encodeUrl(response.getHtmlBody().getContentHtml())).
                setTitleTag(encodeUrl(response.getHtmlBody().getTitleTag())).
                build();
        return new TemplateResult(response.getCode(), encodedHtmlData, response.getExtras());
    }

    /**
     * Empty or null input becomes null. Uri.encode keeps letters, digits and _-!.~'()* and escapes
     * the rest, so "<title>A B</title>" becomes "%3Ctitle%3EA%20B%3C%2Ftitle%3E".
     */
    private String encodeUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url.trim();
            url = Uri.encode(url);
            return url;
        }
        return null;
    }
}
