/*
 * Shows a non-cancelable dialog explaining why one runtime permission is needed before the system
 * is asked for it. The constructor picks title and body text from the permission. Each button
 * click stores the time since construction and a granted flag in MMKV, reports an event, then
 * hands the click to the listener set through setListener. Shown, agreed and refused events are
 * reported with the permission name as channel, and createDialog lets the popup manager rebuild an
 * equivalent dialog.
 */
package com.norvarel.qkbase.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.core.utils.MmkvUtil;
import com.norvarel.qkui.dialog.listener.DialogButtonListener;
import com.norvarel.cydarex.base.R;
import com.norvarel.cydarex.dialog.BaseDialog;
import com.norvarel.cydarex.pop.DialogConstraintImp;
import com.norvarel.cydarex.pop.QKPageConfig;
import com.norvarel.cydarex.report.ReportEvent;
import com.norvarel.cydarex.report.impl.ReportFacade;

/**
 * 通用权限申请对话框
 *
 */
public class PermissionExplainDialog extends BaseDialog {

    /**
     * Receives both button clicks; it must be set before the user can act, because the dialog
     * cannot be cancelled and the buttons do nothing while it is null.
     */
    private DialogButtonListener listener;
    /**
     * Manifest permission name; it selects the text, becomes the report channel, and is copied
     * into dialogs built by createDialog.
     */
    private String permission;
    //浮层开始时间
    private long startTime = SystemClock.elapsedRealtime();

    public PermissionExplainDialog(Activity activity, String permission) {
        super(activity, R.style.AlphaDialog);
        this.permission = permission;
        initView();
    }

    public void setListener(DialogButtonListener listener) {
        this.listener = listener;
    }

    private void initView() {
        // Back presses and outside touches cannot close the dialog, so only the two buttons end
        // it.
        setCancelable(false);
        //noinspection ConstantConditions
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_permission_explain, null);
        TextView positive = rootView.findViewById(R.id.tv_positive);
        TextView negative = rootView.findViewById(R.id.tv_negative);
        TextView title = rootView.findViewById(R.id.tv_title);
        TextView content = rootView.findViewById(R.id.tv_content);
        // Text is chosen in two steps: the permission is mapped to an index, then indices that
        // share a text group fall through to one case. For example, ACCESS_FINE_LOCATION gives 3,
        // which uses the location text. Any other permission keeps -1 and the layout's own text.
        int preIndex = -1;
        // The permission must not be null, since switching on a null String throws
        // NullPointerException.
        switch (this.permission) {
            case Manifest.permission.READ_PHONE_STATE:
                preIndex = 0;
                break;
            case Manifest.permission.MODIFY_PHONE_STATE:
                preIndex = 1;
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                preIndex = 2;
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                preIndex = 3;
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                preIndex = 4;
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                preIndex = 5;
                break;
            case Manifest.permission.CAMERA:
                preIndex = 6;
                break;
            case Manifest.permission.READ_SMS:
                preIndex = 7;
                break;
            case Manifest.permission.RECEIVE_SMS:
                preIndex = 8;
                break;
            case Manifest.permission.SEND_SMS:
                preIndex = 9;
                break;
            case Manifest.permission.RECORD_AUDIO:
                preIndex = 10;
                break;
            case Manifest.permission.READ_CONTACTS:
                preIndex = 11;
                break;
            case Manifest.permission.READ_CALENDAR:
                preIndex = 12;
                break;
            case Manifest.permission.WRITE_CALENDAR:
                preIndex = 13;
                break;
            case Manifest.permission.BROADCAST_WAP_PUSH:
                preIndex = 14;
                break;
            case Manifest.permission.RECEIVE_WAP_PUSH:
                preIndex = 15;
                break;
        }

        // Only the phone group (0 and 1) replaces the button labels; every other group keeps the
        // labels from the layout.
        switch (preIndex) {
            case 0:
            case 1:
                title.setText("悦读新闻APP将使用“电话”权限");
                content.setText("为了您安全的使用悦读新闻，我们需要您同意悦读新闻开启“电话”权限，获取您的设备信息。申请该权限是悦读新闻APP保证您的账号正常安全运行的基础权限，拒绝后可能会影响您的账户安全登陆和权益领取。");
                negative.setText("拒绝");
                positive.setText("同意去开启");
                break;
            case 2:
            case 3:
                title.setText("悦读新闻APP将使用“位置信息”");
                content.setText("为了您使用天气、本地资讯及个性化推荐等服务，请允许悦读新闻APP访问您的位置信息。");
                break;
            case 4:
            case 5:
                title.setText("悦读新闻APP将使用“存储”功能");
                content.setText("请允许悦读新闻APP使用存储功能，以保存图片、文档。");
                break;
            case 6:
                title.setText("悦读新闻APP将使用“相机”");
                content.setText("请允许悦读新闻APP访问您的相机功能，以开启拍摄。");
                break;
            case 7:
            case 8:
            case 9:
                title.setText("悦读新闻APP将使用“短信”");
                content.setText("请允许悦读新闻APP访问您的短信功能，以快速为您编辑短信内容。");
                break;
            case 10:
                title.setText("悦读新闻APP将使用“麦克风”");
                content.setText("请允许悦读新闻APP访问您的麦克风功能，以使用录音/语音功能。");
                break;
            case 11:
                title.setText("悦读新闻APP将访问“通讯录”");
                content.setText("请允许悦读新闻APP访问您的通讯录功能，以读取通讯中的好友信息。");
                break;
            case 12:
            case 13:
                title.setText("悦读新闻APP将使用“日历”");
                content.setText("请允许悦读新闻APP访问并读写您的日历功能，以生成日历提醒。");
                break;
            case 14:
            case 15:
                title.setText("请开启推送通知");
                content.setText("开启系统推送后，我们将为您推送最新鲜有趣的新闻资讯。");
                break;
            default:
                break;
        }

        // One listener serves both buttons and tells them apart by view id; both branches write
        // the same two MMKV keys, so each click overwrites the values left by an earlier dialog.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && v != null) {
                    long endTime = SystemClock.elapsedRealtime();
                    // Time from construction of this dialog to the click, not from display; for
                    // example, built at 10000 ms and tapped at 13500 ms gives 3500.
                    // elapsedRealtime keeps this unaffected by wall-clock changes.
                    long duration = endTime - startTime;
                    //系统权限浮层弹出开始结束时间存mmkv
                    int action = v.getId();
                    // Each branch stores the duration, stores flag 1 or 0, reports, then calls the
                    // listener last, so a dismiss inside the listener happens after the data is
                    // saved.
                    if (action == R.id.tv_positive) {
                        MmkvUtil.getInstance().putLong("permission_explain_dialog", duration);
                        //浮层是否授权 = 1
                        MmkvUtil.getInstance().putInt("permission_explain_dialog_authorize", 1);
                        reportAuthorized();
                        listener.onPositiveClick(PermissionExplainDialog.this, (TextView) v);
                    } else if (action == R.id.tv_negative) {
                        MmkvUtil.getInstance().putLong("permission_explain_dialog", duration);
                        MmkvUtil.getInstance().putInt("permission_explain_dialog_authorize", 0);
                        reportRefused();
                        listener.onNegativeClick(PermissionExplainDialog.this, (TextView) v);
                    }
                }
            }
        };
        positive.setOnClickListener(clickListener);
        negative.setOnClickListener(clickListener);
        setContentView(rootView);
    }

    //弹出
    @Override
    public void show(Context activity) {
        super.show(activity);
        // The shown event is reported after the base call, every time show(Context) runs.
        reportShown();

    }

    @Override
    public int fight(DialogConstraintImp pendingNextDialog) {
        // Sets the pending dialog's status to 1 and returns 2, whatever that dialog is.
        pendingNextDialog.setStatus(1);
        return 2;
    }

    @Override
    public DialogConstraintImp createDialog(Context context) {
        // Builds a fresh dialog for the same permission and listener, with its own start time; the
        // cast requires the context to be an Activity, otherwise ClassCastException.
        PermissionExplainDialog next = new PermissionExplainDialog((Activity) context, permission);
        next.setListener(listener);
        return next;
    }

    private void reportShown() {
        report(6, 601, permission);
    }

    //浮层同意
    private void reportAuthorized() {
        report(1, 207, permission);
    }

    //浮层拒绝
    private void reportRefused() {
        report(1, 208, permission);
    }

    /**
     * 权限浮层事件上报
     *
     * @param action  事件类型
     * @param metric  601显示 207同意 208拒绝
     * @param channel 权限名
     */
    public static void report(int action, int metric, String channel) {
        // Builds event 8056 with the given action and metric and the permission as channel, then
        // sends its command and map through the default reporter; any Exception is printed and not
        // rethrown, so a reporting failure does not reach the click or show path.
        try {
            ReportEvent event = new ReportEvent.Builder(8056, action, metric).setChannel(channel).build();
            ReportFacade.getDefaultReporter().report(event.getCmd(), event.toMap());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getType() {
        // Fixed type value handed to the popup framework.
        return 65538;
    }

    @Override
    public boolean canShowOn(QKPageConfig.Page config) {
        // Allowed on every page configuration.
        return true;
    }

    @Override
    public int getPriority() {
        // Highest possible int, so no other priority value can exceed it.
        return Integer.MAX_VALUE;
    }
}
