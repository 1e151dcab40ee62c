/*
 * Shared base for interceptors that turn article JSON into a full page. getTemplate lazily loads
 * and caches the "art" HTML template. buildResponse fills a fixed section (heading, info, content
 * and a _config script) from ArticleData, then splices the title and the section into the
 * template's ${TITLE_K_D} and ${CONTENT} slots. The result carries type "json" and needsTemplate
 * false, which the HTML-template and cache interceptors check in order to skip it.
 */
package com.norvarel.cydarex.content.article.template.interceptor;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.cydarex.content.article.template.TemplateResponse;
import com.norvarel.cydarex.content.article.template.TemplateResult;
import com.norvarel.cydarex.content.article.template.html.HtmlDataBuilder;
import com.norvarel.cydarex.content.article.template.interceptor.json.ArticleData;
import com.norvarel.cydarex.content.article.template.source.TplSourceManager;

public abstract class ArtTemplateInterceptorBase extends UrlRuleInterceptor {
    private String cachedTemplate;
    private final Object lock = new Object();

    /**
     * Replaces every occurrence of sequel, and a null target becomes the empty string. Empty data
     * or an empty sequel returns data as is, so the result is null when data is null.
     */
    @NonNull
    private String replaceSafe(String data, String sequel, String target) {
        if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(sequel)) {
            return data.replace(sequel, target == null ? "" : target);
        }
        return data;
    }

    /**
     * An empty result is not cached, so a failed load is retried on the next call. The first
     * concurrent loads are serialized on lock.
     */
    protected final String getTemplate() {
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

    /**
     * A null return means "not handled", and callers then proceed down the chain; it happens when
     * the template, data, detail or title is missing. Otherwise the result always has code 200 and
     * no extras.
     */
    protected final @Nullable TemplateResponse buildResponse(String template, ArticleData articleJson) {
        if (TextUtils.isEmpty(template)) return null;
        if (articleJson == null) return null;
        if (TextUtils.isEmpty(articleJson.getDetail())) return null;
        if (TextUtils.isEmpty(articleJson.getTitle())) return null;
        // The title is HTML-escaped once and used both inside the title tag and in the h1 heading.
        String titleText = TextUtils.htmlEncode(articleJson.getTitle());
        String htmlTitle = "<title>" + titleText + "</title>";
        // Values placed inside quoted JS strings go through escapeJsString. type, isOrigin and
        // needStatement are inserted unquoted as JS literals, while info and content go in as raw
        // HTML.
        String htmlBody = "<section ahw=\"1\" class=\"wrap\"> " +
                "<div class=\"article\"> " +
                "<h1> ${title} </h1> " +
                "<div class=\"info\"> ${info} </div> " +
                "<div class=\"content\"> ${content} </div> " +
                "</div> " +
                "</section> " +
                "<script ahw=\"1\"> " +
                "var _config = {type: ${type}, isOrigin: ${isOrigin}, siteWWW: \"${siteWWW}\", siteName: \"${siteName}\", sourceUrl2: \"${sourceUrl2}\", authorid: \"${authorid}\", nickname: \"${nickname}\", avatar: \"${avatar}\", wx_public_info: \"${wx_public_info}\", wx_public_nickname: \"${wx_public_nickname}\", needStatement: ${needStatement} }; " +
                "</script>";
        // 替换各项数据
        htmlBody = replaceSafe(htmlBody, "${authorid}", escapeJsString(articleJson.getAuthorId()));
        htmlBody = replaceSafe(htmlBody, "${title}", titleText);
        htmlBody = replaceSafe(htmlBody, "${info}", articleJson.getPublishInfo());
        htmlBody = replaceSafe(htmlBody, "${content}", articleJson.getDetail());
        // An empty type becomes the literal "" (two quote characters), so the _config object stays
        // valid script. Empty isOrigin and needStatement become 0.
        htmlBody = replaceSafe(htmlBody, "${type}", defaultIfEmpty(articleJson.getType(), "\"\""));
        htmlBody = replaceSafe(htmlBody, "${isOrigin}", defaultIfEmpty(articleJson.getIsOrigin(), "0"));
        htmlBody = replaceSafe(htmlBody, "${siteWWW}", escapeJsString(articleJson.getSiteWww()));
        htmlBody = replaceSafe(htmlBody, "${siteName}", escapeJsString(articleJson.getSiteName()));
        htmlBody = replaceSafe(htmlBody, "${sourceUrl2}", escapeJsString(articleJson.getSourceUrl2()));
        htmlBody = replaceSafe(htmlBody, "${nickname}", escapeJsString(articleJson.getNickname()));
        htmlBody = replaceSafe(htmlBody, "${avatar}", escapeJsString(articleJson.getAvatar()));
        htmlBody = replaceSafe(htmlBody, "${wx_public_info}", escapeJsString(articleJson.getWxPublicInfo()));
        htmlBody = replaceSafe(htmlBody, "${wx_public_nickname}", escapeJsString(articleJson.getWxPublicNickname()));
        htmlBody = replaceSafe(htmlBody, "${needStatement}", defaultIfEmpty(articleJson.getNeedStatement(), "0"));
        // The template is filled only after the body is complete. If the template lacks a
        // placeholder, that part simply does not appear in the page.
        String html = replaceSafe(replaceSafe(template, "${TITLE_K_D}", htmlTitle), "${CONTENT}", htmlBody);
        HtmlDataBuilder templateBuilder = new HtmlDataBuilder().
                setHtml(html).
                setType("json").
                setTitleTag(htmlTitle).
                setContentHtml(htmlBody).
                setNeedsTemplate(false);
        return new TemplateResult(200, templateBuilder.build());
    }

    private String defaultIfEmpty(String original, String defaultVal) {
        return TextUtils.isEmpty(original) ? defaultVal : original;
    }

    public static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // The extra 16 chars leave room for a few escapes before the builder has to grow.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                case '&': sb.append("\\u0026"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
