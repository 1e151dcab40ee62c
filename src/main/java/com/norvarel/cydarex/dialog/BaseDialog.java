package com.norvarel.cydarex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.norvarel.cydarex.pop.DialogConstraintImp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the app's dialogs: a Dialog that takes part in the pop-up queue (PopDialogManager).
 * show(Context) shows it, dismiss() tells the queue's listeners so the next one can show.
 */
public class BaseDialog extends Dialog implements DialogConstraintImp {

    protected Context mContext;
    protected Context context;
    private final List<DismissListener> dismissListeners = new CopyOnWriteArrayList<>();
    private boolean dismissed;

    public BaseDialog(Context context) {
        this(context, 0);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        this.context = context;
    }

    @Override
    public void show(Context context) {
        Activity activity = findActivity(context);
        if (activity != null && activity.isFinishing()) {
            return;
        }
        dismissed = false;
        show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissed) {
            return;
        }
        dismissed = true;
        Activity activity = findActivity(mContext);
        for (DismissListener listener : dismissListeners) {
            listener.onDismiss(activity, this);
        }
    }

    @Override
    public boolean isDismissed() {
        return dismissed;
    }

    @Override
    public void addListener(DismissListener listener) {
        if (listener != null && !dismissListeners.contains(listener)) {
            dismissListeners.add(listener);
        }
    }

    @Override
    public void removeListener(DismissListener listener) {
        dismissListeners.remove(listener);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
