/*
 * Adapts a permission-denied callback for the camera request made on the image path: it keeps the
 * activity it was built with and, on denial, hands it and the permission name to
 * FileChooserChromeClient.denyCameraPermission.
 */
package com.norvarel.qkbase.web.view.x5.wrap;

import android.app.Activity;

import com.norvarel.qkbase.permission.PermissionDeniedCallback;

final class CameraPermissionListener implements PermissionDeniedCallback {
    private final Activity activity;

    private CameraPermissionListener(Activity activity) {
        this.activity = activity;
    }

    public static PermissionDeniedCallback create(Activity activity) {
        return new CameraPermissionListener(activity);
    }

    @Override
    public void onPermissionDenied(String permission) {
        FileChooserChromeClient.denyCameraPermission(activity, permission);
    }
}
