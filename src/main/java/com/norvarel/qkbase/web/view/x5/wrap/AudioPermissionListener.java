/*
 * Adapts a permission-denied callback for the record-audio request made on the video path: it
 * keeps the activity it was built with and, on denial, hands it and the permission name to
 * FileChooserChromeClient.denyAudioPermission.
 */
package com.norvarel.qkbase.web.view.x5.wrap;

import android.app.Activity;

import com.norvarel.qkbase.permission.PermissionDeniedCallback;

final class AudioPermissionListener implements PermissionDeniedCallback {
    private final Activity activity;

    private AudioPermissionListener(Activity activity) {
        this.activity = activity;
    }

    public static PermissionDeniedCallback create(Activity activity) {
        return new AudioPermissionListener(activity);
    }

    @Override
    public void onPermissionDenied(String permission) {
        FileChooserChromeClient.denyAudioPermission(activity, permission);
    }
}
