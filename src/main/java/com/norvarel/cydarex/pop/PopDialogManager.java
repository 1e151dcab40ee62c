/*
 * Keeps one priority-ordered queue of dialogs and decides which of them is shown on the current
 * Activity. show() filters out blocked classes and repeated instances, lets the new dialog fight
 * the first queued dialog that can show on the page, and then may queue it and may show it. Each
 * queued dialog carries the shared listener, so its dismissal runs dismiss(), which removes it and
 * shows the next queued dialog the page accepts. The static flags change this: closing records and
 * drops dialogs instead of queueing them, and shutup keeps queueing but skips every show call.
 */
package com.norvarel.cydarex.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ThreadManager;
import com.norvarel.cydarex.pop.model.DialogShowConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗管理器
 * 用于控制弹窗的展示顺序
 */
public class PopDialogManager {
    private final static String KEY_DIALOG_SHOW_CONFIG = "key_dialog_show_config";
    private static PopDialogManager instance;
    private static volatile boolean closing;
    private static volatile boolean shutup;
    /**
     * Written by loadShowConfig on a ThreadManager thread; volatile so a reader on another thread
     * sees the parsed object once it is assigned, and null before that.
     */
    private volatile DialogShowConfig showConfig;
    /**
     * One shared instance, so remove() can hand back the same object that insertByPriority
     * registered.
     */
    private DialogConstraintImp.DismissListener listener = (activity, dialog) -> dismiss(activity, dialog);

    private List<DialogConstraintImp> dialogs = new ArrayList<>();
    /**
     * Canonical names of dialog classes recorded while closing; from then on show() refuses any
     * instance of these classes.
     */
    private List<String> shownClassNames = new ArrayList<>();

    /**
     * Lazy singleton guarded by the class lock, the same lock the static show() holds, so creation
     * and show() never interleave.
     */
    public synchronized static PopDialogManager getInstance() {
        if (null != instance) {
            return instance;
        }
        instance = new PopDialogManager();
        return instance;
    }

    @SuppressLint("CheckResult")
    private PopDialogManager() {
        // Loading runs off the calling thread, so showConfig stays null until it finishes.
        ThreadManager.getInstance().execute(this::loadShowConfig);
    }

    final void loadShowConfig() {
        String json = PreferenceUtil.getParam(App.get(), KEY_DIALOG_SHOW_CONFIG, "");
        showConfig = JSONUtils.fromJson(json, DialogShowConfig.class);
    }

    /**
     * 按优先级将弹窗加入队列，可在当前页面展示时直接展示
     */
    public synchronized static void show(@Nullable Activity activity, DialogConstraintImp newDialog) {
        if (activity == null) return;
        PopDialogManager manager = getInstance();
        // While closing, the new dialog and every queued one are recorded by class and the queue
        // is cleared, so none of those classes can show later.
        if (closing) {
            manager.recordDismissed(newDialog);
            return;
        }
        if (!manager.shownClassNames.isEmpty() && manager.shownClassNames.contains(newDialog.getClass().getCanonicalName())) {
            return;
        }

        // Ignores a dialog that is already queued; List.contains compares with equals.
        if (manager.dialogs.contains(newDialog)) {
            return;
        }

        QKPageConfig.Config pageConfig = toPageConfig(activity);
        // Decided against the page before any fight, and used by both show paths below.
        boolean result = newDialog.canShowOn(pageConfig);
        // The fight only happens when some queued dialog can show here and is not dismissed;
        // otherwise the new dialog goes straight into the queue and shows if allowed.
        DialogConstraintImp dialog = manager.findFirstAvailable(pageConfig);
        if (!manager.dialogs.isEmpty()) {
            if (null != dialog) {
                // cmp is newDialog.fight(dialog). A result of 1 queues it without showing, 2
                // queues it and shows it on top, and any other value leaves it out of the queue;
                // in each case the dialog hears the result through onFightResult.
                int cmp = manager.comparePriority(dialog, newDialog);
                switch (cmp) {
                    case 1:
                        manager.insertByPriority(newDialog);
                        break;
                    case 2:
                        manager.insertByPriority(newDialog);
                        if (result && !shutup) {
                            newDialog.show(activity);
                        }
                        break;
                }
                newDialog.onFightResult(cmp);
                return;
            }
        }
        manager.insertByPriority(newDialog);
        if (result && !shutup) {
            newDialog.show(activity);
        }
    }

    /** The same as show(activity, dialog). */
    public static void showDialog(@Nullable Activity activity, DialogConstraintImp dialog) {
        show(activity, dialog);
    }

    /**
     * dismiss() also calls this with null, which records only the queued dialogs. Names are
     * appended without checking for repeats.
     */
    private void recordDismissed(DialogConstraintImp newDialog) {
        PopDialogManager manager = getInstance();
        if (null != newDialog) manager.shownClassNames.add(newDialog.getClass().getCanonicalName());
        if (manager.dialogs != null && !manager.dialogs.isEmpty()) {
            for (DialogConstraintImp dialog : manager.dialogs) {
                manager.shownClassNames.add(dialog.getClass().getCanonicalName());
            }
            manager.dialogs.clear();
        }
    }

    @NonNull
    private static QKPageConfig.Config toPageConfig(Activity activity) {
        QKPageConfig.Config pageConfig = new QKPageConfig.DefaultConfig();
        if (activity instanceof QKPageConfig.Config) {
            pageConfig = (QKPageConfig.Config) activity;
        }
        return pageConfig;
    }

    @Nullable
    public DialogConstraintImp findFirstAvailable(QKPageConfig.Config pageConfig) {
        for (int i = 0; i < dialogs.size(); i++) {
            DialogConstraintImp dialog = dialogs.get(i);
            if (dialog.canShowOn(pageConfig) && !dialog.isDismissed()) {
                return dialog;
            }
        }
        return null;
    }

    // 从队尾向前找到第一个优先级不低于它的弹窗并插在它之后，顺带移除空元素；找不到时插到队首
    private void insertByPriority(DialogConstraintImp dialog) {
        // Registers the shared listener before queueing, so this dialog's dismissal reaches
        // dismiss().
        dialog.addListener(listener);
        boolean inserted = false;
        // Keeps the queue in non-increasing priority, with equal priorities in arrival order. With
        // priorities [5, 3, 3], a new 3 lands at the end and a new 4 goes after the 5; a new 9
        // finds no equal or higher entry and goes to the head.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            DialogConstraintImp d = dialogs.get(i);
            if (null == d) {
                // Walking backward keeps the remaining indices valid after a removal.
                dialogs.remove(i);
            } else {
                int res = dialogs.get(i).getPriority() - dialog.getPriority();
                if (res >= 0) {
                    dialogs.add(i + 1, dialog);
                    inserted = true;
                    break;
                }
            }
        }
        if (!inserted) dialogs.add(0, dialog);
    }

    /**
     * Takes the shared listener off again before dropping the dialog from the queue;
     * shownClassNames is left as it is.
     */
    public void remove(DialogConstraintImp dialog) {
        dialog.removeListener(listener);
        dialogs.remove(dialog);
    }

    /**
     * Only the first available dialog is tested, so a later queued match is not found. When no
     * dialog is available, isInstance(null) is false and the result is null.
     */
    public DialogConstraintImp pollDialog(Activity activity, Class clazz) {
        DialogConstraintImp dialog = findFirstAvailable(toPageConfig(activity));
        if (clazz.isInstance(dialog)) {
            remove(dialog);
            return dialog;
        }
        return null;
    }


    /**
     * The first available dialog when it is an instance of clazz, left in the queue; else null.
     */
    public DialogConstraintImp findDialog(Activity activity, Class clazz) {
        DialogConstraintImp dialog = findFirstAvailable(toPageConfig(activity));
        return clazz.isInstance(dialog) ? dialog : null;
    }

    @DialogConstraintImp.FightState
    private int comparePriority(DialogConstraintImp newMember, DialogConstraintImp dialog) {
        return dialog.fight(newMember);
    }

    // 移除弹窗后展示下一个可在当前页面展示的弹窗
    final void dismiss(Activity activity, DialogConstraintImp dialog) {
        if (closing) {
            // The dismissed dialog is still in the queue here, so it is recorded with the rest.
            recordDismissed(null);
            return;
        }
        // Removed first so the scan below cannot show it again.
        remove(dialog);
        if (dialogs == null || dialogs.isEmpty()) {
            return;
        }
        // A missing or finishing Activity leaves the rest queued without showing anything.
        if (activity == null || activity.isFinishing()) return;
        QKPageConfig.Config pageConfig = toPageConfig(activity);
        // Shows at most one dialog, the first one the page accepts. Unlike findFirstAvailable it
        // does not check isDismissed, and with shutup set it still stops at that dialog.
        for (int i = 0; i < dialogs.size(); i++) {
            DialogConstraintImp d = dialogs.get(i);
            if (!d.canShowOn(pageConfig)) {
                continue;
            }
            if (!shutup) d.show(activity);
            break;
        }
    }
}
