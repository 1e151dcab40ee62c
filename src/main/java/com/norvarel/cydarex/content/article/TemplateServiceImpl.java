/*
 * Implements the template service as a lazily created singleton that mostly delegates. Template
 * data, files, paths and checked MD5s come from TplSourceManager. URL checks and proxy settings go
 * to WebTplManager, and preloading goes to TemplateLoader. Download requests for art and video
 * templates are also forwarded to TplSourceManager.
 */
package com.norvarel.cydarex.content.article;

import android.content.Context;

import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.norvarel.cydarex.content.article.template.manager.TemplateLoader;
import com.norvarel.cydarex.content.article.template.manager.WebTplManager;
import com.norvarel.cydarex.content.article.template.source.TplSourceManager;

import java.io.File;

public class TemplateServiceImpl implements ITemplateService {

    public static TemplateServiceImpl getInstance() {
        return TemplateServiceHolder.instance;
    }

    private TemplateServiceImpl() {
    }

    @Override
    public boolean preloadEnable(String tplId) {
        // Returns false for every template id.
        return false;
    }

    @Override
    public boolean checkUsable(String tplId, String url) {
        // The tplId is not used; the answer depends only on the URL.
        return WebTplManager.isTemplateUrl(url);
    }

    @Override
    public String getTplData(String tplId) {
        // Stays null when there is no source data for this id.
        String data = null;
        TplSourceManager.Data tpl = TplSourceManager.getInstance().getData(tplId);
        if (tpl != null) {
            data = tpl.getHtmlData();
        }
        return data;
    }

    @Override
    public File getTplHtmlFile(String tplId) {
        return TplSourceManager.getInstance().getTplHtmlFile(tplId);
    }

    @Override
    public String getTplHtmlPath(String tplId) {
        return TplSourceManager.getInstance().getTplHtmlPath(tplId);
    }

    @Override
    public String getTplMd5(String tplId) {
        return TplSourceManager.getInstance().getCheckedMd5(tplId);
    }

    @Override
    public void preload(String tplId, String url) {
        // Only the URL is passed on, with a null second argument; tplId is not forwarded.
        TemplateLoader.getInstance().load(url, (String)null);
    }

    @Override
    public void updateArt(String url, String md5) {
        FeaturesItemModel model = ArticleConfigHelper.getFeaturesConfig();
        // The features config is parsed only as a gate. If it does not parse, the download is
        // skipped; otherwise url and md5 are passed on as given, even when they are null.
        if (model == null) return;
        TplSourceManager.getInstance().downloadArtTemplate(url, md5);
    }

    @Override
    public void updateVideo(String tplId, String url) {
        TplSourceManager.getInstance().downloadVideoTemplate(tplId, url);
    }

    @Override
    public void setConfig(Context context, String productKey, String httpProxyHost, String cacheRegex) {
        WebTplManager.setConfig(context, productKey, httpProxyHost, cacheRegex);
    }

    /**
     * The holder class loads on the first getInstance call, so the instance is created lazily and
     * only once, with class loading making that step thread-safe.
     */
    private static class TemplateServiceHolder {
        public final static TemplateServiceImpl instance = new TemplateServiceImpl();
    }
}
