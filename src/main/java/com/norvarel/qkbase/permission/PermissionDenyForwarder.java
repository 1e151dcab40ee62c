/*
 * Reports a denial to a standard permission-result callback as if the system had answered. It
 * makes one call with the stored request code, a one-element permission array and a matching
 * PERMISSION_DENIED result. A null callback turns each denial into a no-op.
 */
package com.norvarel.qkbase.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionDenyForwarder implements PermissionDeniedCallback {

    private final ActivityCompat.OnRequestPermissionsResultCallback callback;
    private final int requestCode;

    public PermissionDenyForwarder(ActivityCompat.OnRequestPermissionsResultCallback callback, int requestCode) {
        this.requestCode = requestCode;
        this.callback = callback;
    }

    @Override
    public void onPermissionDenied(String permission) {
        if (callback != null) {
            callback.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
        }
    }
}
