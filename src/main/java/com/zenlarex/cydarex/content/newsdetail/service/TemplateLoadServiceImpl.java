/*
 * Loads templates by building a new WebTplManager bound to the given web view on every call.
 * Articles use the full load of the template id and videos use the light load, and no manager is
 * kept between calls.
 */
package com.zenlarex.cydarex.content.newsdetail.service;

import com.zenlarex.cydarex.content.article.template.preload.WebTplManager;
import com.zenlarex.cydarex.content.web.view.ContentWebView;

public class TemplateLoadServiceImpl implements ITemplateLoadService {
    @Override
    public void loadArt(ContentWebView webView, String tplId) {
        WebTplManager templateManager = new WebTplManager(webView);
        templateManager.loadFull(tplId);
    }

    @Override
    public void loadVideo(ContentWebView webView, String tplId) {
        WebTplManager templateManager = new WebTplManager(webView);
        templateManager.loadLight(tplId);
    }
}
