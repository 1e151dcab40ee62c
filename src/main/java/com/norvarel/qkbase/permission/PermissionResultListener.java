package com.norvarel.qkbase.permission;

public interface PermissionResultListener {
    void onGranted();

    void onDenied();
}
