/*
 * Loads an image from an http URL or another URI string through ImageLoader in the background and
 * saves it as a JPEG under the external storage directory. Then, on the main thread, it shows a
 * success or failure toast and asks the media scanner to index the saved file.
 */
package com.zenlarex.cydarex.content.save;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.BitmapSaveUtils;
import com.norvarel.qkui.toast.QkToast;
import com.norvarel.cydarex.ui.common.MsgUtils;
import com.norvarel.cydarex.ui.imageloader.ImageLoader;
import com.zenlarex.cydarex.core.StoragePaths;

import java.lang.ref.SoftReference;

/**
 * 保存图片， 有下载操作，所以需要异步操作
 */
public class SaveImageTask extends RxAsyncTask<String, Void, String> {

    /**
     * A SoftReference lets the Context be cleared while the task still holds it. doInBackground
     * and onPostExecute each check it and stop when it is gone.
     */
    private SoftReference<Context> context;

    public SaveImageTask(Context context) {
        this.context = new SoftReference<>(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... uris) {
        if (context.get() == null) {
            return null;
        }
        Bitmap bitmap = null;
        // Only the first argument is used. "http" also matches "https"; anything else goes through
        // Uri.parse, such as a content or file URI.
        if (uris[0].startsWith("http")) {
            bitmap = ImageLoader.with(context.get()).load(uris[0]).getBitmap();
        } else {
            bitmap = ImageLoader.with(context.get()).load(Uri.parse(uris[0]))
                    .getBitmap();
        }
        if (bitmap == null) {
            // RxJava does not accept null items, so a failure is passed on as an empty path
            return "";
        }
        // The file name is the current time in milliseconds, e.g. 1700000000000.jpg.
        String path = BitmapSaveUtils.saveBitmap(StoragePaths.externalDir, System.currentTimeMillis() + ".jpg", bitmap);
        return path == null ? "" : path;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        Context context = this.context.get();
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(s)) {
            MsgUtils.showToast(context, "保存失败", MsgUtils.Type.ERROR);
        } else {
            QkToast.show(context, "已保存到" + s);
            context.sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + s)));
        }
    }
}
