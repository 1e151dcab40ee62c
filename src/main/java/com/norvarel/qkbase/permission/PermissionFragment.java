/*
 * Requests the single permission passed in its "permissions" argument each time it starts and
 * turns the outcome into onGranted or onDenied on its result listener. A permission that is
 * already granted reports granted at once. Otherwise PermissionHelper shows the explanation
 * dialog: any denial path comes back through notifyDenied, while the system's answer arrives in
 * onRequestPermissionsResult under request code 100.
 */
package com.norvarel.qkbase.permission;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

public class PermissionFragment extends Fragment {

    private final int requestCode = 100;

    private PermissionResultListener resultListener;

    public void setResultListener(PermissionResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        setReenterTransition(true);
        // Runs on every onStart, so returning to the fragment checks again; a permission already
        // asked in this process then gets onDenied from PermissionHelper without a dialog.
        requestPermissionsIfNeeded();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.requestCode) {
            // Empty results count as denied, as does any single entry that is not granted.
            if (grantResults == null || grantResults.length <= 0 || !allGranted(grantResults)) {
                if (resultListener != null) {
                    resultListener.onDenied();
                }
            } else {
                if (resultListener != null) {
                    resultListener.onGranted();
                }
            }
        }
    }

    private boolean allGranted(int[] grantResults) {
        for (int mGrantResult : grantResults) {
            if (mGrantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限
     */
    private void requestPermissionsIfNeeded() {
        // Without an activity or context nothing can be requested, so this is reported as a
        // denial.
        if (getActivity() == null || getContext() == null) {
            if (resultListener != null) {
                resultListener.onDenied();
            }
            return;
        }
        // getArguments() must be non-null here; an empty or missing "permissions" value returns
        // below with no listener call at all.
        String permissions = getArguments().getString("permissions");
        if (TextUtils.isEmpty(permissions)) {
            return;
        }
        if (!PermissionHelper.hasPermission(getContext(), permissions)) {
            PermissionHelper.requestPermissionFragment(this, permissions, this.requestCode, FragmentPermissionCallback.of(this));
        } else {
            if (resultListener != null) {
                resultListener.onGranted();
            }
        }
    }

    /**
     * The permission name is ignored; every denial maps to the same onDenied.
     */
    void notifyDenied(String permission) {
        if (resultListener != null) {
            resultListener.onDenied();
        }
    }

}
