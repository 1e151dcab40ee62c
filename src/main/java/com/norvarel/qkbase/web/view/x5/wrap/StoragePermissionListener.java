package com.norvarel.qkbase.web.view.x5.wrap;

import android.app.Activity;

import com.norvarel.qkbase.permission.PermissionDeniedCallback;

/**
 * Forwards a storage denial for the photo flow to FileChooserChromeClient, which reports it under
 * request code 1002.
 */
final class StoragePermissionListener implements PermissionDeniedCallback {
    private final Activity activity;

    private StoragePermissionListener(Activity activity) {
        this.activity = activity;
    }

    public static PermissionDeniedCallback create(Activity activity) {
        return new StoragePermissionListener(activity);
    }

    @Override
    public void onPermissionDenied(String permission) {
        FileChooserChromeClient.denyStoragePermission(activity, permission);
    }
}
