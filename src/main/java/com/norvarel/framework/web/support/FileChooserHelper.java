package com.norvarel.framework.web.support;

import android.app.Activity;
import android.content.Context;
import android.webkit.ValueCallback;

/**
 * File input pickers for the X5 web views (whose ValueCallback extends the system one); the work
 * is done by WebResultDispatcher, which also receives the activity results.
 */
public class FileChooserHelper {
    private static final FileChooserHelper INSTANCE = new FileChooserHelper();

    public static FileChooserHelper getInstance() {
        return INSTANCE;
    }

    public void openFileChooser(Context context, ValueCallback callback) {
        WebResultDispatcher.getInstance().chooseFile(context, callback);
    }

    public void takePhoto(Activity activity, ValueCallback callback) {
        WebResultDispatcher.getInstance().takePhoto(activity, callback);
    }

    public void pickFromAlbum(Activity activity, ValueCallback callback) {
        WebResultDispatcher.getInstance().pickFromAlbum(activity, callback);
    }

    public void recordVideo(Activity activity, ValueCallback callback) {
        WebResultDispatcher.getInstance().recordVideo(activity, callback);
    }
}
