/*
 * Resolves local HTML template files for the article and video detail pages under the app's
 * internal files directory. It creates each template's folder on demand and returns null on any
 * failure.
 */
package com.zenlarex.cydarex.content.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.platform.log.Logger;
import com.zenlarex.cydarex.content.source.BaseContent;

import java.io.File;

public class TemplateDirHelper  extends BaseContent {

    /**
     * 获取目标本地图文模版文件
     */
    public static File getArticleTplFile(Context context) {
        if (context == null) {
            return null;
        }
        String tplDir = TemplateDirHelper.getTplDir(context, "qk_article");
        if (TextUtils.isEmpty(tplDir)) {
            return null;
        }
        // Only builds the path; the file itself may not exist yet.
        return new File(tplDir, "template-zip.html");
    }

    /**
     * 获取目标本地视频详情模版文件
     */
    public static File getVideoTplFile(Context context) {
        if (context == null) {
            return null;
        }
        String tplDir = TemplateDirHelper.getTplDir(context, "tpl_video_detail");
        if (TextUtils.isEmpty(tplDir)) {
            return null;
        }
        return new File(tplDir, "template-zip.html");
    }


    /**
     * 根据tplName 获取tpl的文件夹地址, 不存在时创建
     * tplName: qk_article|tpl_video_detail
     */
    public static String getTplDir(Context context, String tplName) {
        if (context == null || TextUtils.isEmpty(tplName)) {
            return null;
        }
        try {
            File dir = new File(context.getFilesDir(), tplName);
            // mkdirs runs only when the folder is missing; if it still cannot be created, the
            // failure is logged and null is returned, so callers must check for null.
            boolean exist = dir.exists();
            if(!exist) {
                exist = dir.mkdirs();
            }
            if (!exist) {
                Log.i("AbstractDownloadTask", "getTplDir: dir创建失败\n\t" + dir);
                return null;
            }
            return dir.getAbsolutePath();
        } catch (Exception e) {
            Logger.error("AbstractDownloadTask", e);
            return null;
        }

    }
}
