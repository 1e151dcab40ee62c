package com.norvarel.cydarex.dialog;

import android.content.Context;

/**
 * A queued dialog that belongs to one page: subclasses name the page (getTargetPage), whether they
 * may show there (canShow) and the dialog to queue after them (createDialog).
 */
public abstract class BasePageDialog extends BaseDialog {

    public BasePageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
