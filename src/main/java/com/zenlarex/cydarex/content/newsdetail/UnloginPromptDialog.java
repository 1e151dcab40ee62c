/*
 * Shows a cancelable prompt that asks a logged-out user to log in, and reports exposure and button
 * events tagged with the entry type given at construction. Tapping the login button starts the
 * login flow, while the close button, a back press or a touch outside counts as "cancel"; every
 * click dismisses the dialog. As a BaseDialog it also takes part in dialog arbitration: fight
 * decides, by class and priority, what happens to a competing dialog.
 */
package com.zenlarex.cydarex.content.newsdetail;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.norvarel.open.biz.login.ui.base.LoginParams;
import com.norvarel.open.biz.login.ui.LoginLauncher;
import com.norvarel.cydarex.common.R;
import com.norvarel.cydarex.dialog.BaseDialog;
import com.norvarel.cydarex.pop.DialogConstraintImp;
import com.norvarel.cydarex.pop.QKPageConfig;
import com.zenlarex.cydarex.content.utils.ContentUtils;
import com.zenlarex.cydarex.report.ReportHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UnloginPromptDialog extends BaseDialog implements View.OnClickListener {

    private int enterType;

    public UnloginPromptDialog( Context context) {
        this(context, R.style.AlphaDialog);
    }

    public UnloginPromptDialog( Context context, int themeResId) {
        super( context, themeResId);
        initView();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Back press and outside touch both end up here, so each is reported as a "cancel" click.
        setOnCancelListener(UnloginPromptDialog.this::onCancel);
    }

    private void onCancel( DialogInterface dialog) {
        reportButtonClick("cancel");
    }

    /**
     * enterType is set only after this(context) has built the view, so it is 0 during initView but
     * set before any report is sent.
     */
    public UnloginPromptDialog(int enterType, Context context){
        this(context);
        this.enterType = enterType;
    }

    void initView() {
        setContentView(com.zenlarex.kuailaikan.news.R.layout.dialog_unlogin_prompt);
        ContentUtils.setClickListenerById(this, com.zenlarex.kuailaikan.news.R.id.view_unlogin_prompt_btn, this);
        ContentUtils.setClickListenerById(this, com.zenlarex.kuailaikan.news.R.id.view_unlogin_prompt_close, this);
    }


    @Override
    public void onClick( View v) {
        int viewId = v.getId();
        // The login flow is started before the click is reported; both branches then fall through
        // to dismiss.
        if (viewId == com.zenlarex.kuailaikan.news.R.id.view_unlogin_prompt_btn) {
            LoginLauncher.getInstance().toLogin(v.getContext(), new LoginParams());
            reportButtonClick("login");
        } else if (viewId == com.zenlarex.kuailaikan.news.R.id.view_unlogin_prompt_close) {
            reportButtonClick("cancel");
        }
        // Dismissing directly does not trigger the cancel listener, so the close button reports
        // "cancel" only once.
        dismiss();
    }

    public void reportExposure(){
        JSONObject params = new JSONObject();
        try {
            // Exposure events carry the entry type so they can be matched with the later button
            // events.
            params.putOpt("unLoginEnter", enterType);
            ReportHelper.reportEventWithThreeValues(8020, 601, "unlogin_prompt_dialog", null, params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void reportButtonClick(String btnName){
        JSONObject params = new JSONObject();
        try {
            params.putOpt("unLoginEnter", enterType);
            params.putOpt("button", btnName);
            ReportHelper.reportEventWithThreeStrings(8020, 201, "unlogin_prompt_dialog", null, params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void show( Context context) {
        super.show(context);
    }

    @Override
    public int fight( DialogConstraintImp dialogImp) {
        // A second instance of this same dialog class is always handled first, before its priority
        // is read.
        if (dialogImp.getClass().equals(getClass())) {
            dialogImp.setStatus(3);
            return 2;
        }

        // Priority 1 or 2 sets status 3, and priority 3 or 4 sets status 1, both returning 2.
        // Priority 5 or an unset Integer.MAX_VALUE breaks to status 2 and returns 1. Any other
        // value returns 2 and leaves the status unchanged. For example, priority 5 yields status 2
        // and return value 1.
        int priority = dialogImp.getPriority();
        switch (priority) {
            case 1:
            case 2:
                dialogImp.setStatus(3);
                return 2;
            case 3:
            case 4:
                dialogImp.setStatus(1);
                return 2;
            case 5:
                break;
            default:
                // Only an unset priority falls through to the accepting path
                if (priority == Integer.MAX_VALUE) {
                    break;
                }

                return 2;
        }
        dialogImp.setStatus(2);
        return 1;
    }

    @Override
    public int getType() {
        return 4100;
    }

    @Override
    public DialogConstraintImp createDialog(Context context) {
        // Returns null, so the dialog cannot be created through this factory method; callers
        // construct it directly.
        return null;
    }

    @Override
    public boolean canShowOn(QKPageConfig.Page page) {
        // No page restriction: the dialog may show on every page.
        return true;
    }

    @Override
    public int getPriority() {
        return 4;
    }
}
