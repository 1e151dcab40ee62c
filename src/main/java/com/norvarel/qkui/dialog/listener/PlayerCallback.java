package com.norvarel.qkui.dialog.listener;

import android.content.DialogInterface;
import android.widget.TextView;

/**
 * Button callbacks of a confirm dialog. A confirm counts as a click, so listeners may override
 * either onConfirm or onClick; cancel does nothing unless overridden.
 */
public abstract class PlayerCallback {

    public void onConfirm(DialogInterface dialog, TextView button) {
        onClick(dialog, button);
    }

    public void onCancel(DialogInterface dialog, TextView button) {
    }

    public void onClick(DialogInterface dialog, TextView button) {
    }
}
