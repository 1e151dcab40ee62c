package com.zenlarex.qkbase.privacy.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.norvarel.qkui.dialog.listener.DialogButtonListener;
import com.norvarel.qkui.dialog.listener.PlayerCallback;

/**
 * The first-launch consent dialog: the approve dialog's screen, reporting its positive button as
 * onConfirm and its negative button as onCancel.
 */
public class PrivacyConfirmDialog extends PrivacyApproveDialog {

    public PrivacyConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public void setListener(final PlayerCallback callback) {
        setListener(new DialogButtonListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, TextView button) {
                callback.onConfirm(dialog, button);
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, TextView button) {
                callback.onCancel(dialog, button);
            }
        });
    }
}
