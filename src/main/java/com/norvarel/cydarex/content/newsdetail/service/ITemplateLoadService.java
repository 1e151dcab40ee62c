/*
 * Loads an article or a video template into a ContentWebView for a news id. INSTANCE is a shared
 * TemplateLoadServiceImpl created when the interface is first used.
 */
package com.norvarel.cydarex.content.newsdetail.service;

import android.support.annotation.Keep;

import com.norvarel.cydarex.content.web.view.ContentWebView;

/**
 * 加载文章/视频模板
 */
@Keep
public interface ITemplateLoadService {

    public final static ITemplateLoadService INSTANCE = new TemplateLoadServiceImpl();

    void loadArt(ContentWebView webView, String newsId);

    void loadVideo(ContentWebView webView, String newsId);

}
