package com.norvarel.cydarex.pop;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A dialog or pop-up that PopDialogManager queues and shows one at a time.
 *
 * The dialogs of the app override these members under several names (fight is called
 * resolveConflict, checkConflict, compareWith... in different dialogs). Each group below is one
 * member: the default methods pass the call along the names of the group, so whichever name a
 * dialog overrides is the one that answers. The last name of each group is the base behaviour
 * (BaseDialog provides the real one for dialogs).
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

    interface Listener extends DismissListener {
    }

    boolean isShowing();

    void dismiss();

    // ---- fight: this dialog arrives while `other` is queued; may set other's status ----

    @FightState
    default int fight(DialogConstraintImp other) {
        return resolveConflict(other);
    }

    default int resolveConflict(DialogConstraintImp other) {
        return checkConflict(other);
    }

    default int checkConflict(DialogConstraintImp other) {
        return onConflict(other);
    }

    default int onConflict(DialogConstraintImp other) {
        return checkConstraint(other);
    }

    default int checkConstraint(DialogConstraintImp other) {
        return compareWith(other);
    }

    default int compareWith(DialogConstraintImp other) {
        return 1;
    }

    default void onFightResult(@FightState int result) {
    }

    // ---- status set by another dialog's fight(): 1 and 3 mean "step back" ----

    default void setStatus(int status) {
        setPendingState(status);
    }

    default void setPendingState(int status) {
        setCheckResult(status);
    }

    default void setCheckResult(int status) {
        setConstraintType(status);
    }

    default void setConstraintType(int status) {
        setAction(status);
    }

    default void setAction(int status) {
        setHandleType(status);
    }

    default void setHandleType(int status) {
        handleConstraint(status);
    }

    default void handleConstraint(int status) {
    }

    // ---- priority (level 1..5, Integer.MAX_VALUE when unset) ----

    default int getPriority() {
        return getLevel();
    }

    default int getLevel() {
        return getUsageType();
    }

    default int getUsageType() {
        return getLimit();
    }

    default int getLimit() {
        return Integer.MAX_VALUE;
    }

    // ---- dialog id / type ----

    default int getDialogId() {
        return getBusinessType();
    }

    default int getBusinessType() {
        return getTargetPage();
    }

    default int getTargetPage() {
        return getDialogType();
    }

    default int getDialogType() {
        return getTypeId();
    }

    default int getTypeId() {
        return getDialogTag();
    }

    default int getDialogTag() {
        return getType();
    }

    default int getType() {
        return 0;
    }

    // ---- may the dialog show on the page ----

    default boolean canShowOn(QKPageConfig.Config config) {
        return canShowOnPage(config);
    }

    default boolean canShowOnPage(QKPageConfig.Page page) {
        return isPageAllowed(page);
    }

    default boolean isPageAllowed(QKPageConfig.Page page) {
        return canShowOn(page);
    }

    default boolean canShowOn(QKPageConfig.Page page) {
        return canShowOn((QKPageConfig.PageInfo) page);
    }

    default boolean canShowOn(QKPageConfig.PageInfo page) {
        return canShow(page);
    }

    default boolean canShow(QKPageConfig.PageInfo page) {
        return isSupportPage(page);
    }

    default boolean isSupportPage(QKPageConfig.PageInfo page) {
        return true;
    }

    // ---- the dialog to queue after this one ----

    default DialogConstraintImp getNextDialog(Context context) {
        return newInstance(context);
    }

    default DialogConstraintImp newInstance(Context context) {
        return createDialog(context);
    }

    default DialogConstraintImp createDialog(Context context) {
        return getNextConstraint(context);
    }

    default DialogConstraintImp getNextConstraint(Context context) {
        return getConstraint(context);
    }

    default DialogConstraintImp getConstraint(Context context) {
        return getDialogConstraint(context);
    }

    default DialogConstraintImp getDialogConstraint(Context context) {
        return buildNext(context);
    }

    default DialogConstraintImp buildNext(Context context) {
        return null;
    }

    // ---- showing and dismiss listeners ----

    default void show(Context context) {
        showDialog(context);
    }

    default void showDialog(Context context) {
    }

    default boolean isDismissed() {
        return false;
    }

    default boolean isForced() {
        return false;
    }

    default void addListener(Listener listener) {
        addDismissListener(listener);
    }

    default void removeListener(Listener listener) {
        removeDismissListener(listener);
    }

    default void addDismissListener(DismissListener listener) {
    }

    default void removeDismissListener(DismissListener listener) {
    }
}
