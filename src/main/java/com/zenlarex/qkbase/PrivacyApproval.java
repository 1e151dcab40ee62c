/*
 * Holds back work until the user accepts a privacy prompt. Callers register PlayerCallback
 * listeners, and once approval is known each queued listener's onConfirm runs. Approval is known
 * either from a stored preference flag or from the confirm dialog, or the detain dialog that
 * follows it. The stored flag lives in preferences and is read and written through PreferenceUtil,
 * using the given context or falling back to App.get(). A separate in-memory approved field makes
 * later addCallback calls fire at once. Declining the detain dialog ends the process.
 */
package com.zenlarex.qkbase;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.qkui.dialog.listener.PlayerCallback;
import com.norvarel.cydarex.pop.PopDialogManager;
import com.zenlarex.qkbase.privacy.dialog.PrivacyConfirmDialog;
import com.zenlarex.qkbase.privacy.dialog.PrivacyDetainDialog;

import java.util.ArrayList;
import java.util.Iterator;

public class PrivacyApproval {

    /**
     * Callbacks registered before approval is known; notifyApproved runs them in insertion order.
     */
    private static ArrayList<PlayerCallback> listeners = new ArrayList<>();

    /**
     * In-memory only and starts false even when the stored flag is already 1; it turns true the
     * first time notifyApproved runs.
     */
    private static boolean approved = false;

    /**
     * Once approved, the callback runs immediately with a null dialog and text view instead of
     * being queued.
     */
    public static void addCallback(PlayerCallback approvalCallback) {
        if (approved) {
            if (approvalCallback != null) {
                approvalCallback.onConfirm(null, null);
            }
            return;
        }

        if (listeners != null) {
            listeners.add(approvalCallback);
        }
    }

    private static void notifyApproved(DialogInterface dialog, TextView textView) {
        // Set before iterating, so a listener that calls addCallback during notification runs at
        // once rather than being added to the list mid-iteration.
        approved = true;
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        Iterator<PlayerCallback> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onConfirm(dialog, textView);
        }
    }

    public static void showIfNeeded(final Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            // Only a stored value of exactly 1 counts as approved; any other value shows the
            // dialog.
            boolean shouldShowDialog = PrivacyApproval.getApprovalFlag(activity) != 1;

            if (shouldShowDialog) {
                PrivacyConfirmDialog dialog = new PrivacyConfirmDialog(activity);
                dialog.setListener(new PlayerCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog, TextView textView) {
                        // Persists the flag before notifying, so listeners that read
                        // getApprovalFlag already see 1.
                        PrivacyApproval.setApproved();
                        dialog.cancel();
                        notifyApproved(dialog, textView);
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, TextView textView) {
                        dialog.cancel();
                        showExitDialog(activity);
                    }
                });
                PopDialogManager.show(activity, dialog);

                // Records under a second key that the prompt was shown; nothing in this class
                // reads that key.
                markDialogShown();
            } else {
                // Already approved: queued listeners run with no dialog to pass along.
                notifyApproved(null, null);
            }
            return;
        }

        // With a null or finishing activity no dialog is shown, and listeners run only if already approved.
        if (PrivacyApproval.getApprovalFlag() == 1) {
            notifyApproved(null, null);
        }
    }

    private static void showExitDialog(Activity activity) {
        PrivacyDetainDialog dialog = new PrivacyDetainDialog(activity);
        dialog.setListener(new PlayerCallback() {
            @Override
            public void onConfirm(DialogInterface dialog, TextView textView) {
                PrivacyApproval.setApproved();
                dialog.cancel();
                notifyApproved(dialog, textView);
            }

            @Override
            public void onCancel(DialogInterface dialog, TextView textView) {
                // Declining the second prompt terminates the process with status 0.
                System.exit(0);
            }
        });
        PopDialogManager.show(activity, dialog);
    }

    public static int getApprovalFlag() {
        return readFlag("key_has_allow_privacy_approval");
    }

    public static int getApprovalFlag(Context context) {
        return readFlag(context, "key_has_allow_privacy_approval");
    }

    public static void setApproved() {
        writeFlag("key_has_allow_privacy_approval", 1);
    }

    private static void markDialogShown() {
        writeFlag("key_has_show_privacy_approval", 1);
    }

    private static int readFlag(String key) {
        return readFlag(App.get(), key);
    }

    /**
     * Tries the given context first, then App.get(), and yields 0 when both are null.
     */
    private static int readFlag(Context context, String key) {
        if (context != null) {
            return PreferenceUtil.getInt(context, key);
        }
        if (App.get() != null) {
            return PreferenceUtil.getInt(App.get(), key);
        }
        return 0;
    }

    private static void writeFlag(String key, int value) {
        writeFlag(App.get(), key, value);
    }

    /**
     * When both contexts are null the write is dropped without any error.
     */
    private static void writeFlag(Context context, String key, int value) {
        if (context != null) {
            PreferenceUtil.putObject(context, key, value);
        } else if (App.get() != null) {
            PreferenceUtil.putObject(App.get(), key, value);
        }
    }
}
