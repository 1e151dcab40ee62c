package com.norvarel.cydarex.content.article;

import android.content.Context;

import java.io.File;

/**
 * The article/video page template service: template files, their data and preloading.
 */
public interface ITemplateService {
    String NAME_VIDEO = "video";
    String NAME_ART = "art";

    boolean checkUsable(String tplId, String url);

    /**
     * The content of the template file, or null.
     */
    String getTplData(String tplId);

    File getTplHtmlFile(String tplId);

    String getTplHtmlPath(String tplId);

    String getTplMd5(String tplId);

    void updateArt(String url, String md5);

    void updateVideo(String tplId, String url);

    void setConfig(Context context, String urlRule, String contentRule, String videoFindText);

    void preload(String tplId, String url);

    boolean preloadEnable(String tplId);
}
