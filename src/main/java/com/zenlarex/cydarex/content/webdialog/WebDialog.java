/*
 * Full-screen, transparent pop-up dialog that loads a web page into a ContentWebView and passes
 * data from a local broadcast into the page's JavaScript. The constructor builds the view, starts
 * the load, registers the receiver and starts a three-second timer. The page-finished callback
 * clears the loading flag; if the timer ends while the page is still loading, the dialog closes
 * with a toast. A load error also closes the dialog, and dismiss unregisters the receiver, cancels
 * the timer and destroys the web view.
 */
package com.zenlarex.cydarex.content.webdialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.norvarel.cydarex.common.R;
import com.norvarel.cydarex.dialog.BasePopDialog;
import com.norvarel.cydarex.pop.DialogConstraintImp;
import com.norvarel.cydarex.pop.QKPageConfig;
import com.norvarel.cydarex.ui.common.MsgUtils;
import com.zenlarex.cydarex.content.web.view.ContentWebView;
import com.zenlarex.cydarex.utils.LocaleWebUrl;

/**
 * Description:h5网页渲染的弹窗
 */
public class WebDialog extends BasePopDialog {

    private ContentWebView webView;
    /**
     * Starts true and is cleared only by onPageFinished; the timeout reads it to decide whether to
     * give up.
     */
    private boolean loading = true;
    private CountDownTimer countDownTimer;
    /**
     * Registered for the adtoh5.broadcast.action action in setupView and unregistered in dismiss;
     * each intent's data extra is pushed into the page.
     */
    BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            String data = extras.getString("data");
            // loadSdkParams ignores an empty or missing string.
            loadSdkParams(data);
        }
    };


    public WebDialog(@NonNull Context context,String loadUrl) {
        super(context, R.style.AlphaDialog);
        setupView(loadUrl);
    }

    private void setupView(String loadUrl) {
        setContentView(com.norvarel.feed.news.R.layout.web_dialog);
        FrameLayout frameLayout= (FrameLayout) findViewById(com.norvarel.feed.news.R.id.fl_web_dilaog);
        webView = (ContentWebView) findViewById(com.norvarel.feed.news.R.id.web_view);

        // Transparent background, no dimming and full alpha, after which the window and the frame
        // layout both fill the screen.
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height =  ViewGroup.LayoutParams.MATCH_PARENT;
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.alpha = 1f;
        lp.dimAmount = 0f;
        window.setAttributes(lp);

        window.setLayout(width, height);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(width,height));
        // Touches outside the content do not close the dialog, so it closes only by dismiss, a
        // load error or the timeout.
        setCanceledOnTouchOutside(false);

        webView.setVisibility(View.VISIBLE);
        if (webView.getWeb() != null) {
            webView.getWeb().setVerticalScrollBarEnabled(false); // 禁止显示滚动条
            webView.getWeb().setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        }
        webView.createWebView(true); //初始化webView
        webView.collapseProgressBar();
        // Common parameters are appended to the url before it is loaded.
        webView.loadUrl(LocaleWebUrl.appendCommonParams(context, loadUrl));
        webView.resetBackground();
        webView.getWeb().setBackgroundColor(context.getResources().getColor(com.norvarel.feed.news.R.color.transparent));
        webView.setOnLoadUrlListener(new ContentWebView.OnLoadUrlListener() {
            @Override
            public void onPageStarted(String url) {
            }

            @Override
            public void onPageFinished(String url) {
                loading = false;
            }

            // Dismissing here also unregisters the receiver and cancels the timer, so the timeout
            // toast does not follow.
            @Override
            public void onReceivedError(String failingUrl) {
                dismiss();
            }
        });

        IntentFilter dialogReceiveFilter = new IntentFilter();
        dialogReceiveFilter.addAction("adtoh5.broadcast.action");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(dataReceiver, dialogReceiveFilter);

        startTimeout();

    }

    private void startTimeout() {
         // Runs for 3000 ms with 1000 ms ticks, and only onFinish acts, so the page has three
         // seconds to finish loading before the dialog is closed.
         countDownTimer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                //每隔countDownInterval秒会回调一次onTick()方法
            }

            public void onFinish() {
                if (loading) {
                    dismiss();
                    MsgUtils.showToast(context, "请检查网络");
                }
            }
        };
        countDownTimer.start();
    }


    @Override
    public DialogConstraintImp createDialog(Context context) {
        return null;
    }

    @Override
    public int getPriority() {
        return 1048577;
    }

    @Override
    public boolean canShowOn(QKPageConfig.Page pageConfig) {
        return true;
    }


    @Override
    public void dismiss() {
        // Calls super first, then cleans up; the timer is cancelled and set to null so a later
        // onFinish cannot fire, and a second dismiss skips it.
        super.dismiss();

        if (dataReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(dataReceiver);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * Builds a javascript: url that calls window._getSdkParams with the raw JSON text as its
     * argument; for example, {"a":1} becomes javascript:window._getSdkParams({"a":1}). Returns
     * early on empty input or a null web view.
     */
    private void loadSdkParams(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        if (webView == null) {
            return;
        }

        String js = "javascript:window._getSdkParams(" + json + ")";
        webView.getWeb().loadUrl(js);
    }
}
