/*
 * Turns a successful HTML page response into a filled-in video template, but only when the request
 * URL matches the inherited URL rule and the page body contains the video marker string stored in
 * preferences. intercept runs the rest of the chain first and then checks in order: status 200,
 * URL rule, HTML not typed "json", and a non-empty body containing the marker. The template comes
 * from TplSourceManager when the V2 switch is on, and otherwise from a field filled from a local
 * file. The page title and plain-text script body go into the template placeholders, and every
 * failed step returns the original result.
 */
package com.zenlarex.cydarex.content.article.template.video;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.zenlarex.cydarex.content.app.AppContextHolder;
import com.zenlarex.cydarex.content.article.template.InterceptResult;
import com.zenlarex.cydarex.content.article.template.InterceptResultImpl;
import com.zenlarex.cydarex.content.article.template.Interceptor2;
import com.zenlarex.cydarex.content.article.template.Request2;
import com.zenlarex.cydarex.content.article.template.source.TplSourceManager;
import com.zenlarex.cydarex.content.article.template.webres.TemplateResult;
import com.zenlarex.cydarex.content.article.template.webres.TemplateResultBuilder;
import com.zenlarex.cydarex.content.supportap.ContentSwitch;
import com.zenlarex.cydarex.content.template.TemplateDirHelper;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * video模版
 */

public final class VideoTemplate extends UrlRuleHelper {
    /**
     * Serializes the file read in loadLocalTemplate so that concurrent misses do not read the file
     * at the same time.
     */
    private final Object lock = new Object();
    /**
     * Set only after a non-empty read, so a missing or empty file leaves it empty and a later call
     * tries the read again.
     */
    private String template;
    /**
     * Lazily read from preferences; while the preference is empty it stays empty and is read again
     * on every call.
     */
    private String videoRule;

    @Override
    public String getName() {
        return "VideoTpl";
    }

    @Override
    public InterceptResult intercept(Interceptor2.Chain chain, boolean cacheOnly) throws IOException {
        Request2 request = chain.request();
        // The response is produced before any check, so this interceptor only post-processes it;
        // each early return hands the chain's result back unchanged.
        InterceptResult result = chain.proceed(request);
        if (result.getCode() != HttpURLConnection.HTTP_OK) {
            return result;
        }
        String url = request.getUrl().toString();
        if (!matchesUrlRule(url)) {
            return result;
        }
        final TemplateResult data = result.getData();
        // A response flagged as HTML but typed "json" is treated as not HTML and passed through.
        boolean isHtml = data.isHtml() && !"json".equals(data.getType());
        if (!isHtml) {
            return result;
        }
        final String htmlData = data.getHtml();
        if (TextUtils.isEmpty(htmlData) || !isVideoContent(htmlData)) {
            return result;
        }

        // Tagged before the template lookup, so a video page keeps this extra even when no
        // template is found.
        result.putExtra("cnt_type", "video");
        String template;
        if (ContentSwitch.getInstance().isNewTplManagerV2()) {
            TplSourceManager sourceManager = TplSourceManager.getInstance();
            template = sourceManager.getHtmlData("video");
            // With cacheOnly set, only the already-held template data is used; getHtmlContent is
            // the fallback only when loading is allowed.
            if (TextUtils.isEmpty(template) && !cacheOnly) {
                template = sourceManager.getHtmlContent("video");
            }
            if (TextUtils.isEmpty(template)) {
                return result;
            }
        } else {
            template = this.template;
            if (TextUtils.isEmpty(template) && !cacheOnly) {
                template = loadLocalTemplate();
            }
            if (TextUtils.isEmpty(template)) {
                return result;
            }
        }
        if (TextUtils.isEmpty(template)) {
            result.putExtra("template", "empty");
        } else if (template.contains("${TITLE_K_D}") && template.contains("${CONTENT}")) {
            // The title is the text between the title tags, and the content is the text inside the
            // page's plain-text script block, as found by extractBetween.
            String title = extractBetween(htmlData, "<title>", null, "</title>");
            String content = extractBetween(htmlData, "<script type=\"text/plain\">", null, "</script>");
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                result.putExtra("htmlData", "error");
            } else {
                template = template.replace("${TITLE_K_D}", title).replace("${CONTENT}", content);
                // The filled template replaces the page HTML with isHtml false, while the code and
                // extras, including cnt_type, carry over to the new result.
                TemplateResultBuilder builder = new TemplateResultBuilder(data).setHtml(template).setIsHtml(false);
                return new InterceptResultImpl(result.getCode(), builder.build(), result.getExtras());
            }
        } else {
            result.putExtra("template", "error");
        }
        return result;
    }

    private String loadUrlRule() {
        if (TextUtils.isEmpty(videoRule)) {
            videoRule = (String) PreferenceUtil.getParam(AppContextHolder.AppContextWrapper.getWrapper(), "key_news_html_video_rule", "");
        }
        return videoRule;
    }

    private boolean isVideoContent(String html) {
        if (TextUtils.isEmpty(html)) {
            return false;
        }
        // The stored rule is matched as a plain substring of the HTML, not as a pattern.
        String rule = loadUrlRule();
        if (TextUtils.isEmpty(rule)) {
            return false;
        }
        if (TextUtils.isEmpty(rule) || !html.contains(rule)) {
            return false;
        }
        return true;
    }

    private String loadLocalTemplate() {
        // Fast path without the lock when the template is already cached.
        String template = this.template;
        if (!TextUtils.isEmpty(template)) {
            return template;
        }
        synchronized (lock) {
            if (!TextUtils.isEmpty(template)) {
                // double check
                return template;
            }
            // A null or absent file leaves the value empty, and that empty value is returned to
            // the caller.
            File file = TemplateDirHelper.getVideoTplFile(AppContextHolder.AppContextWrapper.getWrapper());
            if (file != null && file.exists()) {
                template = FileUtil.readFileContent(file.getAbsolutePath());
            }
            if (!TextUtils.isEmpty(template)) {
                this.template = template;
            }
            return template;
        }
    }

}
