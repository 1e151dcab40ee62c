/*
 * Post-processes whatever the rest of the chain returns by rewriting image references in both html
 * and content through WebResManager. Pages whose images were swapped for local copies are marked
 * as template-cached; otherwise images are compressed unless the page is exempt. The img_pre extra
 * records whether local images ended up in the html.
 */
package com.zenlarex.cydarex.content.article.template.video;

import android.text.TextUtils;

import com.zenlarex.cydarex.content.article.template.InterceptResult;
import com.zenlarex.cydarex.content.article.template.InterceptResultImpl;
import com.zenlarex.cydarex.content.article.template.Interceptor2;
import com.zenlarex.cydarex.content.article.template.Request2;
import com.zenlarex.cydarex.content.article.template.webres.TemplateResult;
import com.zenlarex.cydarex.content.article.template.webres.TemplateResultBuilder;
import com.zenlarex.cydarex.content.article.template.webres.WebResManager;
import com.zenlarex.cydarex.content.supportap.ContentSwitch;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Image Interceptor, replace images to local.
 */
public class ImageInterceptor implements Interceptor2 {
    @Override
    public String getName() {
        return "img";
    }

    @Override
    public InterceptResult intercept(Chain chain, boolean isPreLoad) throws IOException {

        // With the switch off this interceptor adds nothing and returns the downstream result
        // directly.
        if (!ContentSwitch.getInstance().isAutoSrcEnabled()) {
            return chain.proceed(chain.request());
        }

        Request2 request2 = chain.request();
        InterceptResult response = chain.proceed(request2);
        TemplateResult template = response.getData();
        // Only 200 results with a non-empty content are rewritten, and nothing is rewritten while
        // shouldCompressOn4g is true.
        if (response.getCode() != HttpURLConnection.HTTP_OK || template == null
                || WebResManager.shouldCompressOn4g() || TextUtils.isEmpty(template.getContent())) {
            return response;
        }

        final String html = template.getHtml();

        String url = request2.getUrl().toString();

        //解译html
        String newHtml = resolveImageUrl(url, html);
        // This compares references, not text: only when resolveImageUrl returns the same String
        // instance is the html treated as unchanged, and then content is not processed either.
        if (newHtml == html) {
            return response;
        }

        //解译content
        String content = template.getContent();
        content = resolveImageUrl(url, content);

        //图片预处理状态, 1: 已包含本地图片，0：未包含
        boolean containsLocalImage = WebResManager.containsLocalImage(newHtml);
        // Put on the original response before getExtras is copied below, so the new result carries
        // it.
        response.putExtra("img_pre", containsLocalImage ? "1" : "0");

        // The copy keeps title, type and isHtml from the original and replaces only html, content
        // and the cached flag.
        TemplateResultBuilder builder = new TemplateResultBuilder(template)
                .setHtml(newHtml)
                .setContent(content)
                .setIsTemplateCached(containsLocalImage);

        return new InterceptResultImpl(response.getCode(), builder.build(), response.getExtras());
    }


    private String resolveImageUrl(String pageUrl, String html) {
        // An empty page URL or html returns the input instance, which the identity check above
        // reads as no change.
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(html)) return html;
        String newHtml = WebResManager.replaceLocalImages(pageUrl, html);
        // Compression only runs when replaceLocalImages returned the same instance, meaning no
        // local image was substituted; the exemption flag depends on the page URL.
        if (newHtml == html) {
            //没有替换本地图片时，按当前页面是否豁免决定图片压缩
            newHtml = WebResManager.compressImages(newHtml, false, WebResManager.isCompressExempt(pageUrl));
        }
        return newHtml;
    }

}
