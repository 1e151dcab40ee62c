/*
 * Rewrites a page response into a filled video template when the page HTML contains a marker
 * string stored in preferences. After the rest of the chain answers with 200, the response must
 * pass the inherited URL rule and must still need a template, not be of type json, and contain the
 * marker. The response is then tagged as video. A template comes either from TplSourceManager or
 * from a file that is read once and cached here, and its two placeholders are filled with the
 * page's title and its plain-text script block. When cacheOnly is set, nothing is loaded, and a
 * missing template leaves the response unchanged apart from its tag.
 */
package com.norvarel.cydarex.content.article.template.interceptor;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.content.article.template.Interceptor2;
import com.norvarel.cydarex.content.article.template.TemplateRequest;
import com.norvarel.cydarex.content.article.template.TemplateResponse;
import com.norvarel.cydarex.content.article.template.TemplateResult;
import com.norvarel.cydarex.content.article.template.html.HtmlBody;
import com.norvarel.cydarex.content.article.template.html.HtmlDataBuilder;
import com.norvarel.cydarex.content.article.template.source.TplSourceManager;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.content.h5template.H5TemplateFiles;
import com.norvarel.cydarex.content.supportap.ContentSwitch;

import java.io.File;
import java.io.IOException;

public final class ReportInterceptor extends UrlRuleInterceptor {

  /**
   * Serializes reads of the template file in loadTemplate.
   */
  private final Object lock = new Object();
  /**
   * Filled lazily from preferences; an empty value is read again on each call.
   */
  private String cachedVideoRule;
  /**
   * Set only after a non-empty read, and used only while the template-source switch is off.
   */
  private String cachedTemplate;

  @Override public String getName() {
    return "VideoTpl";
  }

  @Override public TemplateResponse intercept(Interceptor2.Chain chain, boolean cacheOnly)
      throws IOException {
    TemplateRequest request = chain.request();
    // The downstream response is produced first, so this interceptor only post-processes it; any
    // non-200 code passes through untouched.
    TemplateResponse response = chain.proceed(request);
    if (response.getCode() != 200) {
      return response; // invalid template request. return immediately
    }
    if (!matchesRule(request.getUri().toString())) {
      return response; // not match
    }
    HtmlBody body = response.getHtmlBody();
    if (!body.getNeedsTemplate() || "json".equals(body.getType())) {
      return response; // not match.
    }
    String html = body.getHtml();
    if (TextUtils.isEmpty(html) || !hasVideoRule(html)) {
      return response; // not match
    }
    // mark the content as video
    response.putExtra("cnt_type", "video");

    String tpl;
    if(ContentSwitch.getInstance().isTplSourceEnabled()){
      TplSourceManager sourceManager = TplSourceManager.getInstance();
      tpl = sourceManager.getHtmlData("video");
      // A load is attempted only when cacheOnly is false; otherwise an empty cache means the page
      // is returned as is.
      if(TextUtils.isEmpty(tpl) && !cacheOnly){
        tpl = sourceManager.getOrLoadHtmlData("video");
      }
      if(TextUtils.isEmpty(tpl)){
        return response;
      }
    }else{
      tpl = cachedTemplate;
      if (TextUtils.isEmpty(tpl) && !cacheOnly) {
        tpl = loadTemplate();
      }
      if (TextUtils.isEmpty(tpl)) {
        return response;
      }
    }

    if (TextUtils.isEmpty(tpl)) {
      response.putExtra("template", "empty");
      return response;
    }
    // Both placeholders are required; if either is absent the extra template=error is added and
    // the page is not rewritten.
    if (!tpl.contains("${TITLE_K_D}") || !tpl.contains("${CONTENT}")) {
      response.putExtra("template", "error");
      return response;
    }
    // Title is the text between the title tags, content the text inside the plain-text script tag;
    // either being empty adds htmlData=error.
    String title = extractBetween(html, "<title>", null, "</title>");
    String content = extractBetween(html, "<script type=\"text/plain\">", null, "</script>");
    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
      response.putExtra("htmlData", "error");
      return response;
    }
    // String.replace swaps every occurrence, e.g. "<h1>${TITLE_K_D}</h1>${CONTENT}" with title "A"
    // and content "B" becomes "<h1>A</h1>B".
    tpl = tpl.replace("${TITLE_K_D}", title).replace("${CONTENT}", content);
    HtmlDataBuilder builder = new HtmlDataBuilder(body).setHtml(tpl).setNeedsTemplate(false);
    return new TemplateResult(response.getCode(), builder.build(), response.getExtras());
  }

  private String loadRule() {
    if (TextUtils.isEmpty(cachedVideoRule)) {
      // The stored preference is cast to String, with "" as its default.
      cachedVideoRule = (String) PreferenceUtil.getParam(FeedAppUtils.getAppContext(),
          "key_news_html_video_rule", "");
    }
    return cachedVideoRule;
  }

  private boolean hasVideoRule(String html) {
    if (TextUtils.isEmpty(html)) {
      return false;
    }
    final String videoRule = loadRule();
    if (TextUtils.isEmpty(videoRule)) {
      return false;
    }
    // A plain substring test against the raw HTML.
    return !TextUtils.isEmpty(videoRule) && html.contains(videoRule);
  }

  private String loadTemplate() {
    String content = cachedTemplate;
    if (!TextUtils.isEmpty(content)) {
      return content;
    }
    synchronized (lock) {
      if (!TextUtils.isEmpty(content)) {
        return content;
      }
      // If the file is absent, content stays empty, nothing is cached and the next call tries the
      // read again.
      File file = H5TemplateFiles.getTemplateZipFile(FeedAppUtils.getAppContext());
      if (file != null && file.exists()) {
        content = FileUtil.readFile(file.getAbsolutePath());
      }
      if (!TextUtils.isEmpty(content)) {
        cachedTemplate = content;
      }
      return content;
    }
  }
}
