/*
 * Reports whether a runtime permission is granted: below API level 23 it returns true without
 * checking, otherwise only a PERMISSION_GRANTED result from ContextCompat.checkSelfPermission
 * counts.
 */
package com.norvarel.qkbase;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        int result = ContextCompat.checkSelfPermission(context, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }
}
