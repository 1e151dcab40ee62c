/*
 * Renders an article page from structured article data for the interceptors that extend this
 * class. loadTemplate gets the article HTML template from TplSourceManager when ContentSwitch
 * selects it; otherwise it reads a template file once and keeps it in a field. buildResponse fills
 * a fixed section-and-script fragment with the article's fields and splices it, plus a title tag,
 * into the template's ${TITLE_K_D} and ${CONTENT} placeholders. Subclasses call loadTemplate
 * first, then buildResponse, and pass the request down the chain when either returns nothing. The
 * URL rule check comes from UrlRuleHelper.
 */
package com.zenlarex.cydarex.content.article.template.video;

import static com.norvarel.cydarex.content.article.template.interceptor.ArtTemplateInterceptorBase.escapeJsString;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.FileUtil;
import com.zenlarex.cydarex.content.app.AppContextHolder;
import com.zenlarex.cydarex.content.article.template.InterceptResult;
import com.zenlarex.cydarex.content.article.template.InterceptResultImpl;
import com.zenlarex.cydarex.content.article.template.source.TplSourceManager;
import com.norvarel.cydarex.content.article.template.interceptor.json.ArticleData;
import com.zenlarex.cydarex.content.article.template.webres.TemplateResultBuilder;
import com.zenlarex.cydarex.content.template.TemplateDirHelper;
import com.zenlarex.cydarex.content.supportap.ContentSwitch;

import java.io.File;
import java.net.HttpURLConnection;

public abstract class ArticleInterceptorBase extends UrlRuleHelper {

    /**
     * File template kept after the first successful read; it is only set when non-empty, so a
     * missing or empty file is read again on the next loadTemplate(true) call.
     */
    private String templateCache;

    /**
     * Serializes the file read so concurrent callers do not write templateCache at the same time.
     */
    private final Object templateLock = new Object();

    @NonNull
    private String replace(String source, String target, String replacement) {
        // An empty source or target returns source as is. A null replacement becomes "", so the
        // placeholder is removed; for example replace("a ${x}", "${x}", null) gives "a ".
        // String.replace swaps every occurrence, not just the first.
        return !TextUtils.isEmpty(source) && !TextUtils.isEmpty(target) ?
                source.replace(target, replacement != null ? replacement : "") : source;
    }

    /**
     * get template from file
     *
     * @param useCache true：缓存为空时尝试读取文件内容，false：只返回当前缓存内容
     */
    protected final String loadTemplate(boolean useCache) {
        //新规模板加载逻辑
        if (ContentSwitch.getInstance().isNewTplManagerV2()) {
            // This path never reads or writes templateCache; getHtmlContent is only tried when
            // getHtmlData is empty and the caller allows loading.
            TplSourceManager sourceManager = TplSourceManager.getInstance();
            String html2 = sourceManager.getHtmlData("art");
            if (TextUtils.isEmpty(html2) && useCache) {
                html2 = sourceManager.getHtmlContent("art");
            }
            return html2;
        }
        // Legacy path: with useCache false, only the cached value is returned, which may be null
        // before the first load.
        String template = templateCache;

        if (TextUtils.isEmpty(template) && useCache) {
            synchronized (templateLock) {
                //double check
                if (!TextUtils.isEmpty(template)) return template;
                // A null or absent file leaves template empty, so the method returns an empty
                // value and callers fall back to the chain.
                final File file = TemplateDirHelper.getArticleTplFile(AppContextHolder.AppContextWrapper.getWrapper());
                if (file != null && file.exists()) {
                    template = FileUtil.readFile(file.getAbsolutePath());
                }
                if (!TextUtils.isEmpty(template)) {
                    templateCache = template;
                }
            }
        }
        return template;
    }

    protected final @Nullable
    InterceptResult buildResponse(String template, ArticleData article) {
        // Null means the caller cannot build a page and should proceed down the chain; a usable
        // article needs both a title and a detail.
        if (TextUtils.isEmpty(template)) return null;
        if (article == null || TextUtils.isEmpty(article.getDetail()) ||
                TextUtils.isEmpty(article.getTitle())) return null;


        final String titleKD = "<title>" + article.getTitle() + "</title>";
        // ${type}, ${isOrigin} and ${needStatement} sit outside quotes in the script, so their
        // values become raw JavaScript expressions; the other script values are inside double
        // quotes.
        final String contents = "<section ahw=\"1\" class=\"wrap\"> " +
                "<div class=\"article\"> <h1> ${title} </h1> " +
                "<div class=\"info\"> ${info} </div> <div class=\"content\"> ${content} </div> " +
                "</div> </section> " +
                "<script ahw=\"1\"> var _config = {type: ${type}, isOrigin: ${isOrigin}, siteWWW: \"${siteWWW}\", " +
                "siteName: \"${siteName}\", sourceUrl2: \"${sourceUrl2}\", authorid: \"${authorid}\", " +
                "nickname: \"${nickname}\", avatar: \"${avatar}\", wx_public_info: \"${wx_public_info}\", " +
                "wx_public_nickname: \"${wx_public_nickname}\", needStatement: ${needStatement} }; </script>";

        String contentsFormatted = contents;
        // Values placed inside quoted script strings go through escapeJsString; title, info and
        // content go into the markup as they are.
        contentsFormatted = replace(contentsFormatted, "${authorid}", escapeJsString(article.getAuthorId()));
        contentsFormatted = replace(contentsFormatted, "${title}", article.getTitle());
        contentsFormatted = replace(contentsFormatted, "${info}", article.getPublishInfo());
        contentsFormatted = replace(contentsFormatted, "${content}", article.getDetail());
        // An empty type becomes the literal "\"\"", so the script reads type: "" rather than type:
        // , and stays valid; isOrigin and needStatement default to 0.
        contentsFormatted = replace(contentsFormatted, "${type}", valueOrDefault(article.getType(), "\"\""));
        contentsFormatted = replace(contentsFormatted, "${isOrigin}", valueOrDefault(article.getIsOrigin(), "0"));
        contentsFormatted = replace(contentsFormatted, "${siteWWW}", escapeJsString(article.getSiteWww()));
        contentsFormatted = replace(contentsFormatted, "${siteName}", escapeJsString(article.getSiteName()));
        contentsFormatted = replace(contentsFormatted, "${sourceUrl2}", escapeJsString(article.getSourceUrl2()));
        contentsFormatted = replace(contentsFormatted, "${nickname}", escapeJsString(article.getNickname()));
        contentsFormatted = replace(contentsFormatted, "${avatar}", escapeJsString(article.getAvatar()));
        contentsFormatted = replace(contentsFormatted, "${wx_public_info}", escapeJsString(article.getWxPublicInfo()));
        contentsFormatted = replace(contentsFormatted, "${wx_public_nickname}", escapeJsString(article.getWxPublicNickname()));
        contentsFormatted = replace(contentsFormatted, "${needStatement}", valueOrDefault(article.getNeedStatement(), "0"));

        // The page title is the article title wrapped in a title tag, and the filled fragment
        // takes the place of ${CONTENT}.
        String html = replace(template, "${TITLE_K_D}", titleKD);
        html = replace(html, "${CONTENT}", contentsFormatted);

        // The type "json" marks this as built from data: MemoryCacheInterceptor does not cache it
        // and TemplateHtmlInterceptor passes it through unchanged.
        TemplateResultBuilder builder = new TemplateResultBuilder().setHtml(html)
                .setType("json")
                .setTitle(titleKD)
                .setContent(contentsFormatted)
                .setIsHtml(false);

        // Every non-null result carries HTTP 200.
        return new InterceptResultImpl(HttpURLConnection.HTTP_OK, builder.build());
    }

    /**
     * Null and "" both select the default.
     */
    private String valueOrDefault(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
