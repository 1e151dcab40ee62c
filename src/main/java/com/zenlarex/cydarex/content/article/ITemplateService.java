/*
 * Service contract for HTML templates keyed by template id: callers check whether a template is
 * usable, fetch its content, file, path or checksum, start art and video template downloads, and
 * configure or preload templates.
 */
package com.zenlarex.cydarex.content.article;

import android.content.Context;
import android.support.annotation.Keep;

import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

import java.io.File;

@QKServiceInterfaceDeclare
@Keep
public interface ITemplateService {
    String NAME_VIDEO = "video";
    String NAME_ART = "art";


    boolean checkUsable(String tag, String tplId);

    /**
     * @param tplId tplId
     * @return 返回文件内容
     */
    String getTplData(String tplId);

    File getTplHtmlFile(String tplId);

    String getTplHtmlPath(String tplId);

    String getTplMd5(String tplId);

    void updateArt(String url, String md5);

    void updateVideo(String url, String md5);
    void setConfig(Context context, String tag , String html , String storageDir);
    void preload(String tag, String ua);
    boolean preloadEnable(String tag);
}
