/*
 * Saves an image, given as a web address or a URI string, to a JPEG under the app's external root
 * directory, then tells the user where it went. doInBackground loads the bitmap and writes the
 * file. onPostExecute shows a success or failure toast and asks the media scanner to index the new
 * file. The Context is held through a SoftReference so the task does not keep it strongly
 * reachable, and both steps stop quietly once it has been cleared.
 */
package com.norvarel.cydarex.content.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.BitmapUtils;
import com.norvarel.qkui.toast.QkToast;
import com.norvarel.cydarex.content.app.AppConfig;
import com.norvarel.cydarex.ui.common.MsgUtils;
import com.norvarel.cydarex.ui.imageloader.ImageLoader;

import java.lang.ref.SoftReference;

public class SaveImageTask extends RxAsyncTask<String, Void, String> {
    private SoftReference<Context> contextRef;

    public SaveImageTask(Context context) {
        this.contextRef = new SoftReference<>(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        // A cleared Context returns null, which reaches onPostExecute as null and stops at its
        // context check.
        if (this.contextRef.get() == null) {
            return null;
        } else {
            Bitmap bitmap;
            // params[0] must be non-null. A string starting with "http" is loaded as it is, and
            // anything else is parsed as a Uri first.
            if (params[0].startsWith("http")) {
                bitmap = ImageLoader.with(this.contextRef.get()).load(params[0]).getBitmap();
            } else {
                bitmap = ImageLoader.with(this.contextRef.get()).load(Uri.parse(params[0])).getBitmap();
            }

            // The file name is the current time in milliseconds. A failed load or save yields an
            // empty path so onPostExecute can report the failure.
            String path = bitmap == null ? null : BitmapUtils.saveBitmap(AppConfig.externalRootDir, System.currentTimeMillis() + ".jpg", bitmap);
            return path == null ? "" : path;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);
        Context context = this.contextRef.get();
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            MsgUtils.showToast(context, "保存失败", MsgUtils.Type.ERROR);
        }
        else {
            QkToast.show(context, "已保存到" + path);
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + path)));
        }
    }
}
