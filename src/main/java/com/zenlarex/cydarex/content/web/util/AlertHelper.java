/*
 * Shows a system AlertDialog with a fixed title, the converted message and one positive button.
 * When the caller passes no listener, that button defaults to cancelling the dialog.
 */
package com.zenlarex.cydarex.content.web.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvarel.framework.core.utils.StringUtil;

public class AlertHelper {

    /**
     * @param message  弹窗内容
     * @param listener 按钮监听，如果用户不指定，则在内部添加cancel方法
     */
    public static void showAlert(@NonNull Context context, @NonNull String message, @Nullable DialogInterface.OnClickListener listener) {
        String msg = StringUtil.convert(message);
        if (listener == null) {
            // The method reference fits the (dialog, which) shape of OnClickListener; the which
            // argument is ignored and the dialog is cancelled.
            listener = AlertHelper::cancelDialog;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("qk")
                .setMessage(msg)
                .setPositiveButton("知道了", listener);
        builder.show();
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
