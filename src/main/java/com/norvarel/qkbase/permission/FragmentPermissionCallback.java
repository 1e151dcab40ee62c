/*
 * Adapts a PermissionFragment to PermissionDeniedCallback, so a denial reported by
 * PermissionHelper reaches the fragment's notifyDenied and from there its result listener;
 * instances come only from of().
 */
package com.norvarel.qkbase.permission;

final class FragmentPermissionCallback implements PermissionDeniedCallback {

    private final PermissionFragment fragment;

    private FragmentPermissionCallback(PermissionFragment fragment) {
        this.fragment = fragment;
    }

    public static PermissionDeniedCallback of(PermissionFragment fragment) {
        return new FragmentPermissionCallback(fragment);
    }

    @Override
    public void onPermissionDenied(String permission) {
        fragment.notifyDenied(permission);
    }
}
