/*
 * Page dialog with type 1048577 that reports it can show on every page and returns null from
 * createDialog. dismiss first runs the base dismissal, then releases what the dialog holds: the
 * local broadcast receiver, the countdown timer and the content web view.
 */
package com.norvarel.cydarex.content.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;

import com.norvarel.cydarex.content.web.view.ContentWebView;
import com.norvarel.cydarex.dialog.BasePageDialog;
import com.norvarel.cydarex.pop.DialogConstraintImp;
import com.norvarel.cydarex.pop.QKPageConfig;

public class ContentWebDialog extends BasePageDialog {

    private CountDownTimer timer;
    private ContentWebView webView;

    /**
     * When set, this receiver is unregistered from LocalBroadcastManager in dismiss.
     */
    BroadcastReceiver receiver ;

    protected ContentWebDialog() {
        super(null, 0);
    }

    /**
     * The timer is nulled after it is cancelled, so a second dismiss skips cancelling it. The
     * receiver and web view references are not cleared, so their release calls run again on a
     * repeated dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(receiver !=  null){
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        }
        if (timer != null) {
            timer.cancel();
            timer =null;
        }
        if(webView != null){
            webView.destroyWebView();
        }
    }

    @Override
    public int getType() {
        return 1048577;
    }

    @Override
    public DialogConstraintImp createDialog(Context context) {
        return null;
    }

    @Override
    public boolean canShowOn(QKPageConfig.Page pageConfig) {
        return true;
    }
}
