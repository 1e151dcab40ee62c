/*
 * Resolves paths under the app's internal files directory. getSubDirPath creates the named folder
 * if it is missing and returns its absolute path, and getTemplateZipFile uses it to point at
 * template-zip.html inside tpl_video_detail. Both return null instead of throwing when the context
 * is missing or the folder cannot be made.
 */
package com.norvarel.cydarex.content.h5template;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.content.download.DownloadBase;

import java.io.File;

public class H5TemplateFiles extends DownloadBase {

    public static File getTemplateZipFile(Context context) {
        if (context == null)
            return null;

        final String dir = getSubDirPath(context, "tpl_video_detail");
        if (TextUtils.isEmpty(dir))
            return null;

        return new File(dir, "template-zip.html");
    }

    public static String getSubDirPath(Context context, String dirName) {
        if (context == null || TextUtils.isEmpty(dirName))
            return null;

        try {
            File file = new File(context.getFilesDir(), dirName);
            // An existing folder is reused as is; mkdirs only runs when it is absent, and a false
            // result falls through to the log line and null.
            if (file.exists() || file.mkdirs())
                return file.getAbsolutePath();

            Log.i("AbstractDownloadTask", "getTplDir: dir创建失败\n\t" + file);
        } catch (Exception e) {
            Logger.error("AbstractDownloadTask", e);
        }
        return null;
    }
}
