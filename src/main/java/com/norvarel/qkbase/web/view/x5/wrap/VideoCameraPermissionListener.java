package com.norvarel.qkbase.web.view.x5.wrap;

import android.app.Activity;

import com.norvarel.qkbase.permission.PermissionDeniedCallback;

/**
 * Forwards a camera denial for the video flow to FileChooserChromeClient, which reports it under
 * request code 1000.
 */
final class VideoCameraPermissionListener implements PermissionDeniedCallback {
    private final Activity activity;

    private VideoCameraPermissionListener(Activity activity) {
        this.activity = activity;
    }

    public static PermissionDeniedCallback create(Activity activity) {
        return new VideoCameraPermissionListener(activity);
    }

    @Override
    public void onPermissionDenied(String permission) {
        FileChooserChromeClient.denyCameraPermissionForVideo(activity, permission);
    }
}
