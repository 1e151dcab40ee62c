package com.norvarel.framework.web.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

/**
 * Starts the pickers a web page's file input asks for and hands the picked file back to the
 * page's callback when the activity's result arrives.
 */
public class WebResultDispatcher {
    public static final int REQUEST_CHOOSE_FILE = 0x5701;
    public static final int REQUEST_TAKE_PHOTO = 0x5702;
    public static final int REQUEST_PICK_ALBUM = 0x5703;
    public static final int REQUEST_RECORD_VIDEO = 0x5704;

    private static final WebResultDispatcher INSTANCE = new WebResultDispatcher();

    private ValueCallback pendingCallback;
    private int pendingRequest;

    public static WebResultDispatcher getInstance() {
        return INSTANCE;
    }

    public void chooseFile(Context context, ValueCallback callback) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        start(context, Intent.createChooser(intent, null), REQUEST_CHOOSE_FILE, callback);
    }

    public void takePhoto(Activity activity, ValueCallback callback) {
        start(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO, callback);
    }

    public void pickFromAlbum(Activity activity, ValueCallback callback) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(activity, intent, REQUEST_PICK_ALBUM, callback);
    }

    public void recordVideo(Activity activity, ValueCallback callback) {
        start(activity, new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_RECORD_VIDEO, callback);
    }

    private void start(Context context, Intent intent, int requestCode, ValueCallback callback) {
        // A request still waiting is answered empty before a new one starts.
        deliver(null);
        if (!(context instanceof Activity)) {
            answer(callback, null);
            return;
        }
        try {
            pendingCallback = callback;
            pendingRequest = requestCode;
            ((Activity) context).startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            deliver(null);
        }
    }

    /** Called by the activity for every result; only the pending picker's result is taken. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (pendingCallback == null || requestCode != pendingRequest) {
            return false;
        }
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        deliver(uri);
        return true;
    }

    private void deliver(Uri uri) {
        ValueCallback callback = pendingCallback;
        pendingCallback = null;
        pendingRequest = 0;
        if (callback != null) {
            answer(callback, uri);
        }
    }

    @SuppressWarnings("unchecked")
    private static void answer(ValueCallback callback, Uri uri) {
        if (callback == null) {
            return;
        }
        // Pages on API 21+ wait for Uri[]; older openFileChooser waits for one Uri.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            callback.onReceiveValue(uri == null ? new Uri[0] : new Uri[]{uri});
        } else {
            callback.onReceiveValue(uri == null ? Uri.EMPTY : uri);
        }
    }
}
