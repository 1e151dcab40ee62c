/*
 * Decides, one permission at a time, whether to do nothing, report a denial, or show
 * PermissionExplainDialog and then ask the system. Each entry point returns silently when the
 * permission is already held and reports denial when the permission is in the asked list.
 * Otherwise it shows the dialog through PopDialogManager: agreeing sends the system request and
 * refusing reports denial. Asked permissions are remembered in a static list for the process and
 * as a flag of 1 in the default preferences, which lets isPermissionDenied treat a permission
 * refused for good as denied without showing the dialog.
 */
package com.norvarel.qkbase.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.widget.TextView;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.qkui.dialog.listener.DialogButtonListener;
import com.norvarel.cydarex.pop.PopDialogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检测静态帮助工具类
 */
public class PermissionHelper {

    /**
     * Permissions marked as sent to the system in this process; it is never cleared, so a later
     * request for a listed permission that is still not held reports denial without showing
     * anything.
     */
    private static final List<String> requestedPermissions = new ArrayList<>(10);

    private static void markRequested(Activity activity, String permission) {
        // Empty names are neither listed nor stored.
        if (TextUtils.isEmpty(permission)) {
            return;
        }
        if (!requestedPermissions.contains(permission)) {
            requestedPermissions.add(permission);
        }
        // The persisted flag survives restarts, unlike the list, and is what isPermissionDenied
        // reads.
        PreferenceUtil.putDefaultInt(activity, permission, 1);
    }


    /**
     * Activity entry point. The held check comes before the list check, so a granted permission is
     * never reported as denied. For example, if the user agreed in the dialog and then refused the
     * system prompt, a second call reaches the list check and the callback gets a denial.
     */
    public static void requestPermission(Activity activity, String permission, int requestCode, PermissionDeniedCallback callback) {
        if (activity == null) {
            return;
        }
        if (hasPermission(activity, permission)) {
            return;
        }
        if (requestedPermissions.contains(permission)) {
            if (callback != null) {
                callback.onPermissionDenied(permission);
            }
            return;
        }
        if (isPermissionDenied(activity, permission)) {
            if (callback != null) {
                callback.onPermissionDenied(permission);
            }
        } else {
            showRationaleDialog(activity, permission, requestCode, callback);
        }
    }

    /**
     * The flag exists only after markRequested, so a permission that was never asked is not
     * treated as denied even though shouldShowRequestPermissionRationale is also false for it.
     */
    private static boolean isPermissionDenied(Activity activity, String permission) {
        // 已申请过且系统不再需要展示申请理由时，视为用户已拒绝
        return PreferenceUtil.getDefaultInt(activity, permission) == 1 && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    private static void showRationaleDialog(final Activity activity, String permission, final int requestCode, final PermissionDeniedCallback callback) {
        final String currentPermission = permission;
        PermissionExplainDialog explainDialog = new PermissionExplainDialog(activity, currentPermission);
        explainDialog.setListener(new DialogButtonListener() {
            @Override
            public void onPositiveClick(DialogInterface view, TextView tv_button) {
                // The permission is marked before the system request, so it counts as asked even
                // if the request throws; the exception is swallowed and the dialog is dismissed
                // either way.
                try {
                    markRequested(activity, currentPermission);
                    ActivityCompat.requestPermissions(activity, new String[]{currentPermission}, requestCode);
                } catch (Exception ex) {
                }
                view.dismiss();
            }

            @Override
            public void onNegativeClick(DialogInterface view, TextView tv_button) {
                if (callback != null) {
                    callback.onPermissionDenied(currentPermission);
                }
                view.dismiss();
            }
        });
        // The system request is sent only after the user taps the positive button of this dialog.
        PopDialogManager.show(activity, explainDialog);
    }

    /**
     * Same decision sequence as requestPermission for support-library fragments; the system's
     * answer then reaches the fragment's own onRequestPermissionsResult.
     */
    public static void requestPermissionFragment(final Fragment fragment, final String permission, final int requestCode, final PermissionDeniedCallback callback) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        if (hasPermission(fragment.getActivity(), permission)) {
            return;
        }
        if (requestedPermissions.contains(permission)) {
            if (callback != null) {
                callback.onPermissionDenied(permission);
            }
            return;
        }
        if (isPermissionDenied(fragment.getActivity(), permission)) {
            if (callback != null) {
                callback.onPermissionDenied(permission);
            }
        } else {
            showRationaleDialogFragment(fragment, permission, requestCode, callback);
        }
    }

    private static void showRationaleDialogFragment(final Fragment fragment, String permission, final int requestCode, final PermissionDeniedCallback callback) {
        final String currentPermission = permission;
        final PermissionExplainDialog explainDialog = new PermissionExplainDialog(fragment.getActivity(), currentPermission);
        explainDialog.setListener(new DialogButtonListener() {
            @Override
            public void onPositiveClick(DialogInterface view, TextView tv_button) {
                // Marked once the request has gone out, so a failed request leaves the
                // permission unasked and reports a denial.
                try {
                    fragment.requestPermissions(new String[]{currentPermission}, requestCode);
                    markRequested(fragment.getActivity(), currentPermission);
                } catch (Exception ex) {
                    if (callback != null) {
                        callback.onPermissionDenied(currentPermission);
                    }
                }
                view.dismiss();
            }

            @Override
            public void onNegativeClick(DialogInterface view, TextView tv_button) {
                if (callback != null) {
                    callback.onPermissionDenied(currentPermission);
                }
                view.dismiss();
            }
        });
        PopDialogManager.show(fragment.getActivity(), explainDialog);
    }

    /**
     * Framework-fragment variant: unlike the other entry points it skips the persisted
     * isPermissionDenied check and never marks the permission, so here the list is only looked up
     * and the stored flag is neither read nor written.
     */
    public static void requestPermissionFragment(final android.app.Fragment fragment, final String permission, final int requestCode, final PermissionDeniedCallback callback) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        if (hasPermission(fragment.getActivity(), permission)) {
            return;
        }
        if (requestedPermissions.contains(permission)) {
            if (callback != null) {
                callback.onPermissionDenied(permission);
            }
            return;
        }
        final String currentPermission = permission;
        PermissionExplainDialog explainDialog = new PermissionExplainDialog(fragment.getActivity(), currentPermission);
        explainDialog.setListener(new DialogButtonListener() {
            // RequiresApi(23) because android.app.Fragment.requestPermissions exists only from API
            // 23; below that, hasPermission returns true and the method returns before the dialog
            // is built.
            @Override
            @RequiresApi(api = 23)
            public void onPositiveClick(DialogInterface view, TextView tv_button) {
                try {
                    fragment.requestPermissions(new String[]{currentPermission}, requestCode);
                } catch (Exception ex) {
                    if (callback != null) {
                        callback.onPermissionDenied(currentPermission);
                    }
                }
                view.dismiss();
            }

            @Override
            public void onNegativeClick(DialogInterface view, TextView tv_button) {
                if (callback != null) {
                    callback.onPermissionDenied(currentPermission);
                }
                view.dismiss();
            }
        });
        PopDialogManager.show(fragment.getActivity(), explainDialog);
    }

    public static boolean hasPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install time, so every permission counts as
        // held.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        // Apps targeting Marshmallow or later use the plain check; older targets go through
        // PermissionChecker, which also consults app-op state, so a permission revoked in settings
        // reads as not granted. For example, target 22 on an API 28 device takes the second
        // branch.
        if (getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
        }
    }

    private static int getTargetSdkVersion(Context context) {
        // Stays 0 when the package lookup fails, which sends hasPermission to the
        // PermissionChecker branch.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }


}
