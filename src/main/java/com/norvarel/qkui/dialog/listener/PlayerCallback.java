package com.norvarel.qkui.dialog.listener;

import android.content.DialogInterface;
import android.widget.TextView;

/**
 * Button callbacks of a confirm dialog; both do nothing unless overridden.
 */
public abstract class PlayerCallback {

    public void onConfirm(DialogInterface dialog, TextView button) {
    }

    public void onCancel(DialogInterface dialog, TextView button) {
    }
}
