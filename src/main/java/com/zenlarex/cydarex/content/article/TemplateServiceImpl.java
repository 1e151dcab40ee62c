/*
 * Singleton implementation of the template service. It forwards each call to a manager:
 * WebTplManager handles usability checks and configuration, TplSourceManager handles template
 * data, files, paths, checksums and downloads, and TemplateLoader handles preloading. The holder
 * class creates the instance lazily, and JVM class initialization makes that creation thread-safe.
 * The private constructor keeps other classes from making a second instance.
 */
package com.zenlarex.cydarex.content.article;

import android.content.Context;

import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.zenlarex.cydarex.content.article.template.preload.TemplateLoader;
import com.zenlarex.cydarex.content.article.template.preload.WebTplManager;
import com.zenlarex.cydarex.content.article.template.source.TplSourceManager;

import java.io.File;

public class TemplateServiceImpl implements ITemplateService {

    private static class InstanceHolder {
        public static final TemplateServiceImpl INSTANCE = new TemplateServiceImpl();
    }

    public static TemplateServiceImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private TemplateServiceImpl() {
    }

    @Override
    public boolean checkUsable(String tag, String tplId) {
        return WebTplManager.checkUsable(tplId);
    }

    @Override
    public String getTplData(String tplId) {

        // Returns null when the manager has no data for the id.
        TplSourceManager.Data data = TplSourceManager.getInstance().getData(tplId);
        return data == null ? null : data.getHtmlData();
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
    public void updateArt(String url, String md5) {
        // The art download starts only when the "scx_template" feature exists and its enable flag
        // is 1. Otherwise the call does nothing.
        FeaturesItemModel model = TemplateSwitch.getFeatureModel();
        if (model != null && model.enable == 1) {
            TplSourceManager.getInstance().startArtDownload(url, md5);
        }
    }

    @Override
    public void updateVideo(String url, String md5) {
        // Unlike updateArt, video downloads do not check the feature switch.
        TplSourceManager.getInstance().startVideoDownload(url, md5);
    }

    @Override
    public void setConfig(Context context, String tag, String html, String storageDir) {
        WebTplManager.setConfig(context, tag ,html , storageDir);
    }

    @Override
    public void preload(String tag, String ua) {
        // Only the user agent is passed on; tag is not used, and the second argument is null.
        TemplateLoader.getInstance().load(ua,null);
    }

    @Override
    public boolean preloadEnable(String tag) {
        return false;
    }
}
