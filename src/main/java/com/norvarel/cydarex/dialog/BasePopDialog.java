package com.norvarel.cydarex.dialog;

import android.content.Context;

/**
 * Base of the pop-up dialogs that PopDialogManager queues on a page: the subclass gives its
 * priority, the pages it may show on and the dialog to follow it.
 */
public abstract class BasePopDialog extends BaseDialog {

    public BasePopDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
