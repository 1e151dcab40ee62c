/*
 * Post-processes downloaded HTML once the rest of the chain has returned. It cuts the title
 * element and the section-plus-script article block out of the page and splices them into the
 * article template at ${TITLE_K_D} and ${CONTENT}. Bodies not flagged as needing a template, or
 * already built from JSON, pass through untouched. When the template, a placeholder or a page
 * fragment is missing, the original response comes back, in some cases with an extra naming the
 * cause.
 */
package com.norvarel.cydarex.content.article.template.interceptor;

import android.text.TextUtils;

import com.norvarel.cydarex.content.article.template.TemplateResponse;
import com.norvarel.cydarex.content.article.template.TemplateResult;
import com.norvarel.cydarex.content.article.template.html.HtmlBody;
import com.norvarel.cydarex.content.article.template.html.HtmlDataBuilder;
import com.norvarel.cydarex.content.article.template.source.TplSourceManager;

import java.io.IOException;

public final class ArtTemplateHtmlInterceptor extends UrlRuleInterceptor {
    private String cachedTemplate;
    private final Object lock = new Object();

    @Override
    public String getName() {
        return "ArtTplHtml";
    }

    @Override
    public TemplateResponse intercept(Chain chain, boolean noStore) throws IOException {
        // Proceeds first, so this interceptor rewrites the response produced downstream.
        TemplateResponse response = chain.proceed(chain.request());
        HtmlBody body = response.getHtmlBody();
        if (!body.getNeedsTemplate() || "json".equals(body.getType()))
            return response;
        String htmlData = body.getHtml();
        response.putExtra("cnt_type", "art");
        String template = cachedTemplate;
        // With noStore set, only an already cached template is used; nothing new is loaded.
        if (TextUtils.isEmpty(template) && !noStore) {
            template = loadTemplate();
        }
        if (TextUtils.isEmpty(template))
            return response;
        if (TextUtils.isEmpty(template)) {
            response.putExtra("template", "empty");
            return response;
        }
        // Both placeholders are required; without them the splice would silently lose the title or
        // the content.
        if (!template.contains("${TITLE_K_D}") || !template.contains("${CONTENT}")) {
            response.putExtra("template", "error");
            return response;
        }
        // The title runs from "<title>" through "</title>", tags included. The body runs from the
        // first "<section" to the first "</script>" after "</section>", so the config script
        // following the section stays with it.
        String htmlTitle = extractBetween(htmlData, "<title>", null, "</title>");
        String htmlBody = extractBetween(htmlData, "<section", "</section>", "</script>");
        if (TextUtils.isEmpty(htmlTitle) || TextUtils.isEmpty(htmlBody)) {
            response.putExtra("htmlData", "error");
            return response;
        }
        String html = template.replace("${TITLE_K_D}", htmlTitle).replace("${CONTENT}", htmlBody);
        // Type and image flag are copied from the original body. needsTemplate is set to false to
        // mark the page as templated, and the original extras carry over.
        HtmlDataBuilder builder = new HtmlDataBuilder(body).
                setNeedsTemplate(false).
                setHtml(html).
                setTitleTag(htmlTitle).
                setContentHtml(htmlBody);
        return new TemplateResult(response.getCode(), builder.build(), response.getExtras());
    }

    /**
     * Returns the cached template when one is set. Otherwise it loads the "art" template under the
     * lock and caches it only if it is non-empty, so an empty result is tried again on the next
     * call.
     */
    private String loadTemplate() {
        String template = cachedTemplate;
        if (!TextUtils.isEmpty(template)) {
            return template;
        }
        synchronized (lock) {
            if (!TextUtils.isEmpty(template)) {
                return template;
            }
            String result = TplSourceManager.getInstance().getHtmlData("art");
            if (!TextUtils.isEmpty(result)) {
                cachedTemplate = result;
            }
            return result;
        }
    }
}
