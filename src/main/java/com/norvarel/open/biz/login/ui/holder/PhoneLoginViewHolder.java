/*
 * Runs the phone-number and SMS-captcha login form. Each edit re-checks the inputs and enables the
 * confirm and get-captcha controls. A captcha request registers an SMS receiver that fills the
 * captcha field and starts a 60-second CountdownButton. The countdown is kept under
 * "key_find_pwd_countdown_tel", so onResume can pick up one that is still running. Confirming
 * posts a LoginSubmitEvent on the EventBus. The receiver is removed on autofill, request failure,
 * countdown end or destroy. Many calls cast context to JFLoginActivity, so the holder must be
 * built with that activity.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtils;
import com.norvarel.framework.core.utils.PhoneUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.model.SmsCaptchaModel;
import com.norvarel.open.biz.login.repository.ApiResult;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.activity.CaptchaHintDialog;
import com.norvarel.open.biz.login.ui.activity.GraphVerifyDialog;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.event.LoginSubmitEvent;
import com.norvarel.open.biz.login.ui.receiver.LoginSmsReceiver;
import com.norvarel.open.biz.login.ui.util.CountdownUtil;
import com.norvarel.open.biz.login.ui.util.HolderUtil;
import com.norvarel.open.biz.login.ui.util.LoginTracker;
import com.norvarel.open.biz.login.ui.util.LoginUiConfig;
import com.norvarel.open.biz.login.ui.widget.ClearEditText;
import com.norvarel.open.biz.login.ui.widget.CountdownButton;
import com.norvarel.cydarex.pop.PopDialogManager;
import com.zenlarex.kuailaikan.news.R;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

/**
 * Passes itself as the CountdownListener to every CountdownButton it creates, so the countdown's
 * end comes back to onSmsCaptchaCountdownFinish.
 */
public class PhoneLoginViewHolder extends V2BaseLoginViewHolder implements CountdownButton.CountdownListener {

    @BindView(R.layout.content_item_reward_dialog)
    public ClearEditText edtLoginPhone;
    @BindView(R.layout.content_feed_item_data_entrance)
    ClearEditText edtLoginCaptcha;
    @BindView(R.layout.account_view_change_phonenumber)
    Button btnConfirm;
    @BindView(R.layout.activity_account_manager)
    Button btnOtherLogin;
    @BindView(R.layout.layout_photo_view_ad)
    View viewLine1;
    @BindView(R.layout.layout_smartcard)
    View viewLine2;
    @BindView(com.norvarel.feed.news.R.id.head_view_two_level_loading)
    TextView loginTitle;
    @BindView(com.norvarel.cydarex.ad.R.id.ksad_feed_text_below_video)
    TextView tvGetCaptcha;
    @BindView(com.norvarel.cydarex.ad.R.id.ksad_video_tf_bar_app_landscape)
    TextView tvToPwdLogin;
    @BindView(com.kwad.sdk.R.layout.ksad_interstitial_download)
    TextView tvNotGetCaptcha;
    private CountdownButton countdownButton;
    private GraphVerifyDialog graphVerifyDialog;
    private CaptchaHintDialog noCaptchaDialog;
    /**
     * Written only by updateButtonState and read by getCaptcha. It stays false after resume until
     * a text change, a captcha success or a countdown end recomputes it.
     */
    private boolean phoneValid = false;
    /**
     * Non-null exactly while a receiver is registered. registerSmsReceiver uses it to avoid
     * registering twice.
     */
    private LoginSmsReceiver smsReceiver;

    public PhoneLoginViewHolder(Context context, View rootView, LoginActionListener listener,boolean isEmbedded) {
        // Must be set before super.init, because bind reads pagePath to choose the protocol icon
        // bounds.
        pagePath = "/login/phone";
        super.init(context, rootView, listener,isEmbedded);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        applyStyle();
        // The password-login link shows only when the configured login ways include
        // "account_login".
        if(LoginUiConfig.getInstance().getLoginWays().contains("account_login")){
            tvToPwdLogin.setVisibility(View.VISIBLE);
        }else {
            tvToPwdLogin.setVisibility(View.GONE);
        }

        // When "is_hide_other" is set, the other login ways start collapsed, and btnOtherLogin is
        // shown so showOtherLogin can reveal them.
        if (PreferenceUtil.getBoolean(context, "is_hide_other", false)) {
            btnOtherLogin.setVisibility(View.VISIBLE);
            hideOtherWay();
        }
        HolderUtil.setupProtocol(tvProtocol, "tel_login");
        HolderUtil.setInputTextSizes(edtLoginPhone, 16, 20);
        HolderUtil.setInputTextSizes(edtLoginCaptcha, 16, 20);
        HolderUtil.setupPhoneInput(edtLoginPhone);
        // The number font is loaded from assets on each initListeners call and applied to both
        // inputs.
        Typeface typeface = Typeface.createFromAsset(App.get().getAssets(), "fonts/qtt_num_typeface.ttf");
        edtLoginPhone.setTypeface(typeface);
        edtLoginCaptcha.setTypeface(typeface);
    }

    /**
     * Applies the styling values that bind read from LoginUiConfig. A zero resource or a false
     * flag leaves the layout's own look in place.
     */
    private void applyStyle() {
        if (confirmBackgroundRes != 0) {
            btnConfirm.setBackgroundResource(confirmBackgroundRes);
        }
        if (cursorRes != 0) {
            try {
                // Sets the cursor drawable through TextView's private field by reflection. If the
                // lookup or the write throws, the exception is ignored and the default cursor
                // stays.
                Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                field.setAccessible(true);
                field.set(edtLoginPhone, cursorRes);
                field.set(edtLoginCaptcha, cursorRes);
            } catch (Exception ignored) {
            }

        }
        if (hideTitle) {
            loginTitle.setVisibility(View.GONE);
        }
        if(confirmTextRes != 0){
            btnConfirm.setText(confirmTextRes);
        }
    }

    /**
     * Fires after every edit in either input, so the button states always follow the current text.
     */
    @OnTextChanged(value = {R.id.edt_login_captcha, R.id.edt_login_phone}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        updateButtonState();
    }

    @OnClick(R.id.btn_other_login)
    public void showOtherLogin() {
        btnOtherLogin.setVisibility(View.GONE);
        showOtherWay();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onResume() {
        super.onResume();
        // A stored value above 1 is passed as the flag to setupPhoneFocus. Otherwise the phone
        // field's focus is also cleared explicitly.
        int selectNum = PreferenceUtil.getInt(context, "key_select_num");
        HolderUtil.setupPhoneFocus(context, edtLoginPhone, selectNum > 1);
        if (selectNum <= 1) {
            edtLoginPhone.clearFocus();
        }

        // The one-element array is an out-parameter. isCountingDown fills longs[0], which is then
        // passed as the start duration, so a countdown started before the page paused carries on.
        long[] longs = new long[1];
        if (CountdownUtil.isCountingDown(context, "key_find_pwd_countdown_tel", longs)) {
            // One CountdownButton per holder, created lazily and reused by startCountdown.
            if (countdownButton == null) {
                JFLoginActivity activity = (JFLoginActivity) context;
                countdownButton = new CountdownButton(activity, tvGetCaptcha,
                        "key_find_pwd_countdown_tel", this);
            }
            countdownButton.start(longs[0], false);
        }
    }

    /**
     * Does nothing unless resumed, so a captcha success that arrives after onDestroy starts no
     * countdown. A fresh request always runs 60000 ms.
     */
    private void startCountdown() {
        if (!isResumed) {
            return;
        }
        if (countdownButton == null) {
            JFLoginActivity activity = (JFLoginActivity) context;
            countdownButton = new CountdownButton(activity, tvGetCaptcha,
                    "key_find_pwd_countdown_tel", this);
        }
        countdownButton.start(60000L, true);
    }


    @Override
    public void onDestroy() {
        // The base class unbinds the views first. The countdown is then cancelled and the SMS
        // receiver removed.
        super.onDestroy();
        if (countdownButton != null) {
            countdownButton.cancel();
        }
        unregisterSmsReceiver();
    }

    @OnClick(R.id.tv_not_get_captcha)
    public void showDialog() {
        LoginTracker.track(pagePath, "no_captcha_click", JFLoginActivity.pageFrom, JFLoginActivity.eventFrom);
        // The hint dialog is created once and reused on later taps.
        if (noCaptchaDialog == null) {
            noCaptchaDialog = new CaptchaHintDialog(this.context);
        }
        PopDialogManager.show((JFLoginActivity) this.context, noCaptchaDialog);
    }

    @OnClick(R.id.tv_to_pwd_login)
    public void toPwdLogin() {
        LoginTracker.track(pagePath, "to_account_login", JFLoginActivity.pageFrom, JFLoginActivity.eventFrom);
        if (listener != null) {
            // Passes 1 to onSwitchPage. Nothing happens if no listener was given.
            listener.onSwitchPage(1);
        }
    }

    /**
     * Checks run in order: the double-click guard, tracking, protocol agreement (which shakes the
     * tip), then phone validity through PhoneUtil. Only after all of them pass is the event
     * posted.
     */
    @OnClick(R.id.btn_confirm)
    public void LoginByPhone() {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        LoginTracker.track(pagePath, "login_click", JFLoginActivity.pageFrom, JFLoginActivity.eventFrom);
        if (!isProtocolAgreed()) {
            showProtocolTipDelayed();
            return;
        }
        // Spaces are stripped before validation, so "123 4567 8901" is checked as "12345678901".
        String phoneNum = edtLoginPhone.getText().toString().replace(" ", "");
        if (!PhoneUtil.isMobileNumber(phoneNum)) {
            LoginUiConfig.showToast(context, "\u60a8\u8f93\u5165\u7684\u624b\u673a\u53f7\u4e0d\u6b63\u786e");
            return;
        }

        // The phone is saved before the event is posted, so it is kept even if the login then
        // fails.
        HolderUtil.savePhone(context, phoneNum);
        String captcha = edtLoginCaptcha.getText().toString();
        LoginSubmitEvent submitEvent = new LoginSubmitEvent();
        // The captcha is sent as typed. Its only check is the four-character minimum that
        // updateButtonState applies to the confirm button.
        submitEvent.captcha = captcha;
        submitEvent.phone = phoneNum;
        EventBus.getDefault().post(submitEvent);
    }

    @OnClick(R.id.tv_get_captcha)
    public void getCaptcha() {
        LoginTracker.track(pagePath, "get_captcha_click", JFLoginActivity.pageFrom, JFLoginActivity.eventFrom);
        String phone = edtLoginPhone.getText().toString().replace(" ", "");
        // The phone text is read before this guard, but it is used only once every check has
        // passed.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }

        if (!phoneValid) {
            return;
        }
        long[] longs = new long[1];
        // While a countdown runs, a toast is shown and no request is made. The get-captcha view
        // may still be enabled at that point, only greyed out.
        if (CountdownUtil.isCountingDown(context, "key_find_pwd_countdown_tel", longs)) {
            LoginUiConfig.showToast(context, "\u8bf7\u7a0d\u540e\u518d\u8bd5");
            return;
        }
        edtLoginCaptcha.requestFocus();
        KeyboardUtils.showSoftInput(edtLoginCaptcha);

        // The receiver is registered before the request is sent, so an SMS that arrives quickly is
        // still caught.
        registerSmsReceiver();
        requestSmsCaptcha(phone);
    }

    private void requestSmsCaptcha(final String phone) {
        // The arguments 7, "" and 0 are passed as they stand. The same 7 goes to GraphVerifyDialog
        // on the 40171 path.
        LoginApi.getInstance().getSmsCaptcha(context, phone, 7, "", 0,
                new LoginCallback<ApiResult<SmsCaptchaModel>>() {
                    @Override
                    public void onSuccess(ApiResult<SmsCaptchaModel> apiResult) {
                        SmsCaptchaModel captcha = apiResult.data;
                        LoginUiConfig.showToast(context, "\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001");
                        startCountdown();
                        updateButtonState();
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        // No SMS is expected after a failure, so the receiver is removed. It is
                        // registered again if graph verification later succeeds.
                        unregisterSmsReceiver();
                        JFLoginActivity activity = (JFLoginActivity) context;
                        if (throwable instanceof LoginApiException) {
                            LoginApiException exception = (LoginApiException) throwable;
                            // Error code 40171 opens a GraphVerifyDialog, but only while the
                            // activity is showing; otherwise nothing is shown. Other
                            // LoginApiException codes get showErrorToast, and any other throwable
                            // gets a generic toast.
                            if (exception.code == 40171) {
                                if (activity.getActivityShow()) {
                                    graphVerifyDialog = new GraphVerifyDialog(activity, phone, 7, new GraphVerifyDialog.QueriedSmsCodeListener() {
                                        @Override
                                        public void onQueriedSmsCode(int countDownTime) {
                                            registerSmsReceiver();
                                            startCountdown();
                                        }
                                    });
                                    PopDialogManager.show(activity, graphVerifyDialog);
                                }
                            } else {
                                LoginUiConfig.showErrorToast(context, exception);
                            }
                        } else {
                            LoginUiConfig.showToast(context, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @OnFocusChange({R.id.edt_login_captcha, R.id.edt_login_phone})
    public void focusChange(View v, boolean hasFocus) {
        if (v.getId() == com.norvarel.open.biz.login.ui.R.id.edt_login_captcha) {
            edtLoginCaptcha.onFocusChange(v, hasFocus);
            if (hasFocus) {
                LoginTracker.trackFocus(pagePath, "captcha", JFLoginActivity.pageFrom, JFLoginActivity.eventFrom);
                viewLine2.setBackgroundColor(context.getResources().getColor(themeColor));
            } else {
                viewLine2.setBackgroundColor(context.getResources().getColor(com.norvarel.open.biz.login.ui.R.color.login_line_color));
            }
        } else if (v.getId() == com.norvarel.open.biz.login.ui.R.id.edt_login_phone) {
            edtLoginPhone.onFocusChange(v, hasFocus);
            if (hasFocus) {
                LoginTracker.trackFocus(pagePath, "phone", JFLoginActivity.pageFrom, JFLoginActivity.eventFrom);
                viewLine1.setBackgroundColor(context.getResources().getColor(themeColor));
            } else {
                viewLine1.setBackgroundColor(context.getResources().getColor(com.norvarel.open.biz.login.ui.R.color.login_line_color));
            }
        }
    }

    private void registerSmsReceiver() {
        if (smsReceiver != null) {
            return;
        }
        JFLoginActivity activity = (JFLoginActivity) context;
        // Skips registration when the activity is no longer alive or the views are unbound;
        // ButterKnife's unbind nulls the bound fields.
        if (!ActivityUtils.isActivityAlive(activity) || edtLoginCaptcha == null) {
            return;
        }
        // Fills the captcha input automatically when the SMS arrives
        smsReceiver = new LoginSmsReceiver(smsCode -> fillCaptcha(smsCode));
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        activity.registerReceiver(smsReceiver, filter);
    }

    /**
     * An empty or null code is ignored and the receiver stays registered. A real code fills the
     * field, which triggers afterTextChanged, and removes the receiver, so each request autofills
     * at most once.
     */
    final void fillCaptcha(String smsCode) {
        if (!TextUtils.isEmpty(smsCode)) {
            edtLoginCaptcha.setText(smsCode);
            LoginUiConfig.showToast(context, "\u5df2\u4e3a\u60a8\u81ea\u52a8\u586b\u5199\u9a8c\u8bc1\u7801");
            unregisterSmsReceiver();
        }
    }

    private void unregisterSmsReceiver() {
        JFLoginActivity activity = (JFLoginActivity) context;
        if (smsReceiver != null) {
            try {
                activity.unregisterReceiver(smsReceiver);
            } catch (Exception ignore) {
            }
            // Cleared even when unregisterReceiver throws, so a later registerSmsReceiver is not
            // blocked.
            smsReceiver = null;
        }
    }

    /**
     * Returns early before onResume and after onDestroy. Example: phone "123 4567 8901" is 11
     * digits, so it is valid. With captcha "1234" confirm is enabled; with "123" it stays
     * disabled.
     */
    private void updateButtonState() {
        if (!isResumed) {
            return;
        }

        String phoneNum = edtLoginPhone.getText().toString().replace(" ", "");
        phoneValid = phoneNum.length() == 11;

        boolean confirmEnable = phoneValid;

        String captcha = edtLoginCaptcha.getText().toString();
        confirmEnable = confirmEnable && captcha.length() >= 4;

        if (confirmEnable) {
            btnConfirm.setEnabled(true);
        } else {
            btnConfirm.setEnabled(false);
        }

        // Get-captcha is enabled whenever the phone is valid. A running countdown only greys it
        // out, and getCaptcha itself refuses the request.
        tvGetCaptcha.setEnabled(phoneValid);
        long[] longs = new long[1];
        if (!phoneValid || CountdownUtil.isCountingDown(context, "key_find_pwd_countdown_tel", longs)) {
            tvGetCaptcha.setTextColor(context.getResources().getColor(com.norvarel.open.biz.login.ui.R.color.login_input_hint_color));
        } else {
            tvGetCaptcha.setTextColor(context.getResources().getColor(themeColor));
        }
    }

    @Override
    public void onSmsCaptchaCountdownFinish() {
        unregisterSmsReceiver();
        updateButtonState();
    }
}
