/*
 * Turns an HTML article page returned by the rest of the chain into the local article template.
 * This applies only when the result is 200, the URL matches the rule, the data is html rather than
 * "json", and the html contains the content-rule string from preferences. It extracts the title
 * element, plus the span from the first section tag through the first closing script tag after the
 * first closing section tag. Those two pieces replace ${TITLE_K_D} and ${CONTENT} in a template
 * taken from TplSourceManager or a cached file. Extras record why a page was left untouched.
 */
package com.zenlarex.cydarex.content.article.template.video;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.zenlarex.cydarex.content.app.AppContextHolder;
import com.zenlarex.cydarex.content.article.template.InterceptResult;
import com.zenlarex.cydarex.content.article.template.InterceptResultImpl;
import com.zenlarex.cydarex.content.article.template.Request2;
import com.zenlarex.cydarex.content.article.template.source.TplSourceManager;
import com.zenlarex.cydarex.content.article.template.webres.TemplateResult;
import com.zenlarex.cydarex.content.article.template.webres.TemplateResultBuilder;
import com.zenlarex.cydarex.content.template.TemplateDirHelper;
import com.zenlarex.cydarex.content.supportap.ContentSwitch;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * TemplateHtmlInterceptor, fetch complete html, that contain template, title, and contents, then replace template's placeholder
 */
public final class TemplateHtmlInterceptor extends UrlRuleHelper {

    /**
     * Content-rule string from preferences, loaded lazily; it is read again on each check while
     * still empty.
     */
    private String contentRule;
    /**
     * File template kept once read; set only inside loadTemplateFile.
     */
    private String templateCache;

    private final Object templateLock = new Object();

    @Override
    public String getName() {
        return "ArtTplHtml";
    }

    @Override
    public InterceptResult intercept(Chain chain, boolean isPreLoad) throws IOException {
        Request2 request = chain.request();
        // The chain runs first; everything below rewrites its result.
        InterceptResult response = chain.proceed(request);

        if (response.getCode() != HttpURLConnection.HTTP_OK) {
            return response;
        }


        String url = request.getUrl().toString();

        //指定域名才进行匹配
        if (!matchesUrlRule(url)) return response;

        //只处理data内容是[html]的数据
        TemplateResult templateResult = response.getData();

        //对于json数据patch，不进行后续处理
        if (!templateResult.isHtml() || "json".equals(templateResult.getType())) {

            return response;
        }

        String html = templateResult.getHtml();

        // hasContentRule tests the html body for the rule string, despite its parameter name.
        if (TextUtils.isEmpty(html) || !hasContentRule(html)) return response;
        String template = null;
        //对的指定域名url，添加stat扩展字段
        response.putExtra("cnt_type", "art");

        //新规模板加载逻辑
        if (ContentSwitch.getInstance().isNewTplManagerV2()) {
            TplSourceManager sourceManager = TplSourceManager.getInstance();
            template = sourceManager.getHtmlData("art");
            if (TextUtils.isEmpty(template) && !isPreLoad) {
                template = sourceManager.getHtmlContent("art");
            }
            if (TextUtils.isEmpty(template)) return response;
        } else {
            // The cached template is used first; during preload an empty cache skips file reading
            // and the response is returned unchanged.
            template = !TextUtils.isEmpty(templateCache) ? templateCache : isPreLoad ? null : loadTemplateFile();
            if (TextUtils.isEmpty(template)) return response;
        }
        if (TextUtils.isEmpty(template)) {
            response.putExtra("template", "empty");
            return response;
        }
        // Both placeholders must be present, otherwise the page could lose its title or content;
        // the "template" extra is set to "error".
        if (!template.contains("${TITLE_K_D}") || !template.contains("${CONTENT}")) {
            response.putExtra("template", "error");
            return response;
        }

        final String titleStart = "<title>";
        final String titleEnd = "</title>";
        final String contentStart = "<section";
        final String contentMidEnd = "</section>";
        final String scriptEnd = "</script>";

        // The result includes the tags themselves: for "<html><title>A</title>" it is
        // "<title>A</title>".
        String title = extractBetween(html, titleStart, null, titleEnd);
        // For "<section>x</section><script>y</script>" the whole string is returned, tags
        // included; a closing script tag before the closing section tag is not used because the
        // search starts at the mid marker.
        String contents = extractBetween(html, contentStart, contentMidEnd, scriptEnd);

        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(contents)) {
            response.putExtra("htmlData", "error");
            return response;
        }

        // Plain String.replace is used here; title and contents are already checked to be
        // non-empty.
        html = template.replace("${TITLE_K_D}", title);
        html = html.replace("${CONTENT}", contents);

        // The copy keeps type and isTemplateCached from the original and marks the result as not
        // html.
        TemplateResultBuilder result = new TemplateResultBuilder(templateResult)
                .setIsHtml(false)
                .setHtml(html)
                .setTitle(title)
                .setContent(contents);


        // Extras, including cnt_type set above, are carried into the new result.
        return new InterceptResultImpl(response.getCode(), result.build(), response.getExtras());
    }


    private String loadUrlRule() {
        if (TextUtils.isEmpty(contentRule)) {
            // Preference key key_news_html_content_rule, default "".
            contentRule = (String) PreferenceUtil.getParam(AppContextHolder.AppContextWrapper.getWrapper(), "key_news_html_content_rule", "");
        }
        return contentRule;
    }

    private boolean hasContentRule(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String rule = loadUrlRule();

        return !TextUtils.isEmpty(rule) && url.contains(rule);
    }


    /**
     * Same load-once pattern as ArticleInterceptorBase.loadTemplate: the field is only filled when
     * the file gives a non-empty template.
     */
    private String loadTemplateFile() {
        String template = this.templateCache;
        if (!TextUtils.isEmpty(template)) return template;

        synchronized (templateLock) {
            //double check
            if (!TextUtils.isEmpty(template)) return template;
            final File file = TemplateDirHelper.getArticleTplFile(AppContextHolder.AppContextWrapper.getWrapper());
            if (file != null && file.exists()) {
                template = FileUtil.readFile(file.getAbsolutePath());
            }
            if (!TextUtils.isEmpty(template)) {
                templateCache = template;
            }
        }
        return template;

    }

}
