/*
 * Shows a full-screen, non-cancelable dialog after a successful sign-in. It fills in the coin
 * amount from SignPopupInfo and, when a video ad config is present, the button text and tomorrow's
 * reward. The close button only dismisses. The go button passes the ad config and ext_info to
 * SignVideoAdManager with the host activity, then dismisses. Showing the dialog, closing it and
 * tapping the button each send their own ReportEvent.
 */
package com.zenlarex.cydarex.taskcenter.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.open.common.report.ReportEvent;
import com.zenlarex.cydarex.elder.base.ui.BaseDialogFragment;
import com.zenlarex.cydarex.taskcenter.ad.SignVideoAdManager;
import com.zenlarex.cydarex.taskcenter.bean.SignPopupInfo;

public class SignSuccessDialogFragment extends BaseDialogFragment {

    private NetworkImageView bgImage;
    private ImageView closeButton;
    private TextView titleView;
    private TextView coinsPlusView;
    private TextView coinsView;
    private TextView jbView;
    private TextView descView;
    private TextView goView;

    SignPopupInfo signInfo;

    public static SignSuccessDialogFragment newInstance(SignPopupInfo signInfo) {
        SignSuccessDialogFragment fragment = new SignSuccessDialogFragment();
        // signInfo is a plain field, not stored in the arguments Bundle. A fragment recreated by
        // the system therefore has it null, and bindData and onGoClick return early.
        fragment.signInfo = signInfo;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_taskcenter_sign_success, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists by onStart, so the layout is applied here. The window fills
        // the screen with no system dim, and a translucent black background supplies the shade
        // instead.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.dimAmount = 0.0f;
        window.setAttributes(wlp);
        // Back presses and outside touches cannot dismiss the dialog; in this code only the close
        // and go buttons dismiss it.
        setCancelable(false);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B3000000")));

        // 上报签到成功弹窗显示
        new ReportEvent.Builder().setEvent("sign_success_dialog_show").send();
    }

    private void initViews(View view) {
        bgImage = view.findViewById(R.id.ivBg);
        closeButton = view.findViewById(R.id.ivClose);
        titleView = view.findViewById(R.id.tvSignTitle);
        coinsPlusView = view.findViewById(R.id.tvCoinsPlus);
        coinsView = view.findViewById(R.id.tvCoins);
        jbView = view.findViewById(R.id.tvJb);
        descView = view.findViewById(R.id.tvDes);
        goView = view.findViewById(R.id.tvGo);

        closeButton.setOnClickListener(this::onCloseClick);
        goView.setOnClickListener(this::onGoClick);
    }

    // 关闭
    private void onCloseClick(View view) {
        new ReportEvent.Builder().setEvent("sign_success_close_click").send();
        // dismissAllowingStateLoss avoids an IllegalStateException if the click arrives after the
        // activity has saved its state.
        dismissAllowingStateLoss();
    }

    // 按钮点击，播放视频广告
    private void onGoClick(View view) {
        // Any link in the chain may be missing. Without an ad config the button does nothing and
        // the dialog stays open.
        if (signInfo == null) return;
        if (signInfo.popup_conf == null) return;
        if (signInfo.popup_conf.video_ad_conf == null) return;

        SignVideoAdManager.getInstance().showVideoAd(signInfo.popup_conf.video_ad_conf, signInfo.popup_conf.ext_info, getActivity());
        // The dialog is dismissed right after the ad is requested, whatever the outcome of
        // showVideoAd.
        dismissAllowingStateLoss();

        // 上报签到成功弹窗按钮点击
        new ReportEvent.Builder().setEvent("sign_success_btn_click").send();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has looked up the views, so the text fields are set by now.
        bindData();
    }

    public void bindData() {
        if (signInfo == null) return;
        // The amount is shown as plain digits; for example, 20 becomes "20".
        coinsView.setText(signInfo.amount + "");
        if (signInfo.popup_conf != null &&
                signInfo.popup_conf.video_ad_conf != null) {
            goView.setText(signInfo.popup_conf.video_ad_conf.btn_txt);
            // Set only together with the ad button. %d takes the long tomorrow_amount. With no ad
            // config, both views keep their layout text.
            descView.setText(String.format("明日签到 再领%d金币", signInfo.tomorrow_amount));
        }
    }
}
