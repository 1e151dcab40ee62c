/*
 * Shows a single-button error dialog whose message first passes through StringUtil.format.
 */
package com.norvarel.cydarex.content.web.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvarel.framework.core.utils.StringUtil;

public class AlertDialogHelper {

    public static void showErrorDialog(@NonNull Context context, @NonNull String errorMsg, @Nullable DialogInterface.OnClickListener clickListener) {
        String errorMessage = StringUtil.format(errorMsg);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // When the caller gives no listener, the button falls back to cancelDialog, so a tap still
        // closes the dialog.
        if (clickListener == null) {
            clickListener = (dialog, which) -> cancelDialog(dialog, which);
        }
        builder.setTitle("qk")
                .setMessage(errorMessage)
                .setPositiveButton("知道了", clickListener);
        builder.show();
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
