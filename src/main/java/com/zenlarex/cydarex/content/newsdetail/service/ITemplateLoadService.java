/*
 * A contract for loading article or video templates into a ContentWebView, with a shared
 * TemplateLoadServiceImpl instance exposed as INSTANCE.
 */
package com.zenlarex.cydarex.content.newsdetail.service;

import android.support.annotation.Keep;

import com.zenlarex.cydarex.content.web.view.ContentWebView;

@Keep
public interface ITemplateLoadService {
    ITemplateLoadService INSTANCE = new TemplateLoadServiceImpl();

    void loadArt(ContentWebView webView, String id);

    void loadVideo(ContentWebView webView, String id);
}
