package com.norvarel.qkui.dialog.listener;

import android.content.DialogInterface;
import android.widget.TextView;

/**
 * Clicks on a dialog's positive and negative buttons.
 */
public interface DialogButtonListener {
    void onPositiveClick(DialogInterface dialog, TextView button);

    void onNegativeClick(DialogInterface dialog, TextView button);
}
