package com.norvarel.qkbase.permission;

public interface PermissionDeniedCallback {
    void onPermissionDenied(String permission);
}
