package com.norvarel.cydarex.pop;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A dialog or pop-up that PopDialogManager queues and shows one at a time.
 * BaseDialog provides the real show and dismiss-listener behaviour for dialogs.
 */
public interface DialogConstraintImp {

    /** Result of fight(): 1 = wait in the queue, 2 = queue and show now, other = drop. */
    @IntDef({1, 2, 3})
    @Retention(RetentionPolicy.SOURCE)
    @interface FightState {
    }

    interface DismissListener {
        void onDismiss(Activity activity, DialogConstraintImp dialog);
    }

    boolean isShowing();

    void dismiss();

    /** This dialog arrives while `other` is queued; may set other's status. */
    @FightState
    default int fight(DialogConstraintImp other) {
        return 1;
    }

    default void onFightResult(@FightState int result) {
    }

    /** Status set by another dialog's fight(): 1 and 3 mean "step back". */
    default void setStatus(int status) {
    }

    /** Priority (level 1..5, Integer.MAX_VALUE when unset). */
    default int getPriority() {
        return Integer.MAX_VALUE;
    }

    /** Dialog id / type. */
    default int getType() {
        return 0;
    }

    /** May the dialog show on the page. */
    default boolean canShowOn(QKPageConfig.Page page) {
        return true;
    }

    /** The dialog to queue after this one. */
    default DialogConstraintImp createDialog(Context context) {
        return null;
    }

    default void show(Context context) {
    }

    default boolean isDismissed() {
        return false;
    }

    default boolean isForced() {
        return false;
    }

    default void addListener(DismissListener listener) {
    }

    default void removeListener(DismissListener listener) {
    }
}
