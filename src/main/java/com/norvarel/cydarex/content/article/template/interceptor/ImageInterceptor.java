/*
 * Rewrites image references in article pages once the rest of the chain has returned. It acts only
 * when the default switch is on, the response is 200 with a body, and the device is not on a
 * mobile network. Local preloaded files are tried first, otherwise the image tags are rewritten,
 * and the same treatment goes to both the full HTML and the content fragment. Whether local
 * preloads appear is stored in the imagePrefixed flag and the extra "img_pre".
 */
package com.norvarel.cydarex.content.article.template.interceptor;

import android.text.TextUtils;

import com.norvarel.cydarex.content.article.template.Interceptor2;
import com.norvarel.cydarex.content.article.template.TemplateRequest;
import com.norvarel.cydarex.content.article.template.TemplateResponse;
import com.norvarel.cydarex.content.article.template.TemplateResult;
import com.norvarel.cydarex.content.article.template.html.HtmlBody;
import com.norvarel.cydarex.content.article.template.html.HtmlDataBuilder;
import com.norvarel.cydarex.content.article.template.html.WebResManager;
import com.norvarel.cydarex.content.supportap.ContentSwitch;

import java.io.IOException;

public class ImageInterceptor implements Interceptor2 {
    @Override
    public String getName() {
        return "img";
    }

    @Override
    public TemplateResponse intercept(Chain chain, boolean noStore) throws IOException {
        if (!ContentSwitch.getInstance().isDefaultEnabled()) {
            return chain.proceed(chain.request());
        }
        TemplateRequest request = chain.request();
        TemplateResponse response = chain.proceed(request);
        HtmlBody bodyData = response.getHtmlBody();
        if (response.getCode() != 200 || bodyData == null || WebResManager.isMobileNetwork()) {
            return response;
        }

        String originHtmlBody = bodyData.getContentHtml();
        // Only bodies with a content fragment are processed; the template-building interceptors
        // are the ones that set it.
        if (TextUtils.isEmpty(originHtmlBody)) {
            return response;
        }
        String url = request.getUri().toString();
        String newHtmlBody = bodyData.getHtml();
        newHtmlBody = resolveImageUrl(url, newHtmlBody);
        // Compared by reference: getting back the same instance means no rewrite took place, so
        // the original response is kept.
        if (newHtmlBody == bodyData.getHtml()) {// 没有任何处理
            return response;
        }
        boolean imagePrefixed = WebResManager.hasLocalPreload(newHtmlBody);
        response.putExtra("img_pre", imagePrefixed ? "1" : "0");
        // The fragment is rewritten against the same page URL, so it stays consistent with the
        // rewritten full HTML.
        originHtmlBody = resolveImageUrl(url, originHtmlBody);
        HtmlDataBuilder builder = new HtmlDataBuilder(bodyData).
                setHtml(newHtmlBody).
                setImagePrefixed(imagePrefixed).
                setContentHtml(originHtmlBody);
        return new TemplateResult(response.getCode(), builder.build(), response.getExtras());
    }

    /**
     * Tries local file substitution first. Only when that returns the same instance does it
     * rewrite image tags, passing whether the page URL is excluded. An empty URL or empty HTML is
     * returned unchanged.
     */
    private String resolveImageUrl(String originUrl, String newHtmlBody) {
        if(!TextUtils.isEmpty(originUrl) && !TextUtils.isEmpty(newHtmlBody)) {
            String result = WebResManager.replaceWithLocalFiles(originUrl, newHtmlBody);
            if (result == newHtmlBody) {
                result = WebResManager.rewriteImageTags(newHtmlBody, false, WebResManager.isExcluded(originUrl));
            }
            return result;
        }else{
            return newHtmlBody;
        }
    }
}
