package com.norvarel.cydarex.dialog;

import android.content.Context;

/**
 * A queued dialog that belongs to one page: subclasses give their type (getType), whether they
 * may show there (canShowOn) and the dialog to queue after them (createDialog).
 */
public abstract class BasePageDialog extends BaseDialog {

    public BasePageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
