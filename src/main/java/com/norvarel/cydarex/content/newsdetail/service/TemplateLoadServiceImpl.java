/*
 * Each call wraps the given web view in a new WebTplManager. Articles go through loadTemplate, and
 * videos go through the lighter loadTemplateLite.
 */
package com.norvarel.cydarex.content.newsdetail.service;

import com.norvarel.cydarex.content.article.template.manager.WebTplManager;
import com.norvarel.cydarex.content.web.view.ContentWebView;

public class TemplateLoadServiceImpl implements ITemplateLoadService {

    @Override
    public void loadArt(ContentWebView webView, String newsId) {
        new WebTplManager(webView).loadTemplate(newsId);
    }

    @Override
    public void loadVideo(ContentWebView webView, String newsId) {
        new WebTplManager(webView).loadTemplateLite(newsId);
    }
}
