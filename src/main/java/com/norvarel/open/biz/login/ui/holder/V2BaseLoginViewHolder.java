/*
 * Base holder shared by the login pages. It binds views with ButterKnife, reads theme colour,
 * button, cursor, title and third-party login options from LoginUiConfig, and runs the
 * user-agreement checkbox drawn on tvProtocol. Subclasses set pagePath, call init, then
 * initListeners, onResume and onDestroy. Agreement is persisted under "is_agree_protocol" and
 * reloaded on each onResume. A login attempt without agreement shakes tvProtocol, and when the
 * shake ends a bubble popup appears above it. Most bound views are @Nullable because a layout may
 * lack them.
 */
package com.norvarel.open.biz.login.ui.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.ui.popupwindow.BubblePopupWindow;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.util.LoginTracker;
import com.norvarel.open.biz.login.ui.util.LoginUiConfig;
import com.norvarel.open.biz.login.ui.widget.click.ClickTouchListener;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class V2BaseLoginViewHolder implements ViewHolderLifecycle{
    private Unbinder unbinder;
    protected Context context;
    protected LoginActionListener listener;
    @BindView(R.id.fragment_wrapper)
    @Nullable
    LinearLayout llOtherWay;
    @BindView(com.norvarel.cydarex.ad.R.id.ksad_splash_screen)
    @Nullable
    TextView tvProtocol;
    @BindView(R.id.item_long_pic_old)
    @Nullable
    RelativeLayout rlAlipay;
    @BindView(R.id.item_menu_my_data_new)
    @Nullable
    RelativeLayout rlWechat;
    @BindView(com.norvarel.cydarex.ad.R.id.ksad_install_tips)
    @Nullable
    TextView tvLastLoginWechat;
    @BindView(com.kwad.sdk.R.layout.ksad_fullscreen_detail_top_toolbar)
    @Nullable
    TextView tvLastLoginAlipay;

    @BindView(com.norvarel.cydarex.ad.R.id.ksad_interstitial_webview)
    @Nullable
    TextView tvOtherWayAlipay;

    @BindView(com.norvarel.cydarex.ad.R.id.ksad_native_video_layout)
    @Nullable
    TextView tvOtherWayWechat;

    private Animation shakeAnimation;
    private Drawable selectedIcon;
    private Drawable unselectedIcon;
    /**
     * Toggled by tapping tvProtocol, persisted on each toggle and reloaded from preferences in
     * onResume. It starts false.
     */
    private boolean protocolAgreed;


    /**
     * 主题颜色
     */
    protected int themeColor;
    /**
     * 确认按钮背景
     */
    protected int confirmBackgroundRes;

    /**
     * 输入框光标背景
     */
    protected int cursorRes;

    /**
     * A value of 0 means no custom confirm text; the subclass then keeps the layout's text.
     */
    protected int confirmTextRes;

    /**
     * 是否隐藏loginTitle
     */
    protected boolean hideTitle;

    /**
     * 第三方登录类型
     */
    private List<String> loginTypes;

    protected boolean isEmbedded;

    /**
     * Must be set by the subclass before init, since bind compares it with "/page/fast_login".
     */
    protected String pagePath = "";

    /**
     * True from onResume until onDestroy. Subclasses use it to skip UI work while not resumed.
     */
    protected boolean isResumed = false;


    /**
     * Stores isEmbedded before binding, so it is already set when bind and the later callbacks
     * run.
     */
    public void init(Context context, View rootView, LoginActionListener listener,boolean isEmbedded) {
        this.isEmbedded = isEmbedded;
        bind(context, rootView, listener);
    }

    public void bind(Context context, View rootView, LoginActionListener listener) {

        this.context = context;
        this.listener = listener;
        // The ButterKnife @OnClick handlers become active from this binding, and the Unbinder is
        // kept for onDestroy.
        unbinder = ButterKnife.bind(this, rootView);
        themeColor = LoginUiConfig.getInstance().getThemeColor();
        if (themeColor == 0) { //如果为空，则取默认色
            themeColor = com.norvarel.open.biz.login.ui.R.color.login_light_color;
        }
        loginTypes = LoginUiConfig.getInstance().getThirdLoginWays();
        if (loginTypes == null) {
            loginTypes = new ArrayList<>();
        }
        confirmBackgroundRes = LoginUiConfig.getInstance().getConfirmBackground();
        cursorRes = LoginUiConfig.getInstance().getCursorDrawable();

        // mutate gives this drawable its own state, so changing it does not affect other users of
        // the same resource.
        selectedIcon = DrawableCompat.wrap(context.getResources()
                .getDrawable(com.norvarel.open.biz.login.ui.R.drawable.icon_selected).mutate());
        unselectedIcon = context.getResources().getDrawable(com.norvarel.open.biz.login.ui.R.drawable.icon_unselected);

        // On the fast-login page both icons are shifted up 10 px. Both use the selected icon's
        // size, so swapping them never moves the text.
        if(pagePath.equals("/page/fast_login")){
            selectedIcon.setBounds(0, -10, selectedIcon.getMinimumWidth(), selectedIcon.getMinimumHeight() - 10);
            unselectedIcon.setBounds(0, -10, selectedIcon.getMinimumWidth(), selectedIcon.getMinimumHeight() - 10);
        }else {
            selectedIcon.setBounds(0, 0, selectedIcon.getMinimumWidth(), selectedIcon.getMinimumHeight());
            unselectedIcon.setBounds(0, 0, selectedIcon.getMinimumWidth(), selectedIcon.getMinimumHeight());
        }

        confirmTextRes = LoginUiConfig.getInstance().getConfirmText();

        // Any non-zero flag hides the title.
        hideTitle = LoginUiConfig.getInstance().getHideTitleFlag() != 0;

        shakeAnimation = AnimationUtils.loadAnimation(context, com.norvarel.open.biz.login.ui.R.anim.anim_shake);

        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (tvProtocol == null) {
                    return;
                }
                // The bubble tip appears 50 ms after the shake ends, unless tvProtocol is gone.
                tvProtocol.postDelayed(() -> runProtocolTip(), 50);
            }

            final void runProtocolTip() {
                showProtocolTip();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //展示协议提示弹窗
    private void showProtocolTip() {
        if (tvProtocol == null) {
            return;
        }
        BubblePopupWindow.Builder builder = new BubblePopupWindow.Builder();
        builder.autoDismiss(true).setContext(context).setRoundCorner(4).isPictureExist(false)
                .setArrowMargin(12).setBackgroundImageResId(com.norvarel.open.biz.login.ui.R.color.black_80)
                .setArrowPosition(4).setArrowIndex(0);

        builder.setSubtitle("请勾选同意下方用户协议");
        BubblePopupWindow bubblePopupWindow = builder.create();

        // The gravity overload of showAsDropDown is used only from API 19. Both branches offset
        // the bubble 8 dp left and lift it by the view's height plus 47 dp.
        if (Build.VERSION.SDK_INT < 19) {
            bubblePopupWindow.showAsDropDown(tvProtocol, -ScreenUtil.dp2px(8f), -tvProtocol.getHeight() - ScreenUtil.dp2px(47f));
        } else {
            bubblePopupWindow.showAsDropDown(tvProtocol, -ScreenUtil.dp2px(8f), -tvProtocol.getHeight() - ScreenUtil.dp2px(47f), 0);
        }
    }

    @Override
    public void initListeners() {
        if (tvOtherWayWechat != null) {
            tvOtherWayWechat.setOnTouchListener(new ClickTouchListener());
        }
        // The third-party rows are only ever made visible here, so a login type not in the list
        // keeps the layout's default visibility.
        if (loginTypes.contains("wechat_login") && rlWechat != null) {
            rlWechat.setVisibility(View.VISIBLE);
        }
        if (loginTypes.contains("alipay_login") && rlAlipay != null) {
            rlAlipay.setVisibility(View.VISIBLE);
        }
        if (tvProtocol != null) {
            tvProtocol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips agreement, redraws the icon and saves the new value.
                    protocolAgreed = !protocolAgreed;
                    updateProtocolIcon();
                    PreferenceUtil.putValue(context, "is_agree_protocol", protocolAgreed);
                }
            });
        }
    }

    @OnClick(2131493191)
    @Optional
    public void LoginByWechat(View view) {
        // This double-click guard is keyed by the view id, so other buttons keep their own timing.
        if (ClickUtil.isFastDoubleClickOn(view.getId())) {
            return;
        }

        if (!isProtocolAgreed()) {
            showProtocolTipDelayed();
            return;
        }

        if (listener != null) {
            listener.onWechatLogin();
        }
        LoginTracker.track(pagePath, "wechat_login_click", JFLoginActivity.pageFrom, JFLoginActivity.eventFrom);
    }

    protected boolean isProtocolAgreed() {
        // When not agreed, the keyboard is hidden before returning false.
        if (!protocolAgreed) {
            //协议未勾选，收起键盘
            KeyboardUtils.hideSoftInput(tvProtocol);
        }
        return protocolAgreed;
    }

    protected void showProtocolTipDelayed() {
        if (tvProtocol == null) {
            return;
        }
        // The shake starts 80 ms later; the bubble follows from the animation listener set up in
        // bind.
        tvProtocol.postDelayed(() -> startShakeAnimation(), 80);
    }

    private void startShakeAnimation() {
        if (tvProtocol != null) {
            tvProtocol.startAnimation(shakeAnimation);
        }
    }

    private void updateProtocolIcon() {
        if (tvProtocol != null) {
            tvProtocol.setCompoundDrawablePadding(ScreenUtil.dip2px(4f));
            // Shows the selected or unselected icon to the left of the text, 4 dp from it.
            tvProtocol.setCompoundDrawables(protocolAgreed ? selectedIcon : unselectedIcon, null, null, null);
        }
    }

    protected void hideOtherWay() {
        if (llOtherWay != null) {
            llOtherWay.setVisibility(View.GONE);
        }
    }

    protected void showOtherWay() {
        if (llOtherWay != null) {
            llOtherWay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        LoginTracker.track(pagePath, "view_page", JFLoginActivity.pageFrom, JFLoginActivity.eventFrom);
        // The "last login" badge for the stored login type is only ever shown, never hidden, here.
        String loginType = PreferenceUtil.getString(context, "key_login_type", "");

        if (loginType.equals("wechat_login") && tvLastLoginWechat != null) {
            tvLastLoginWechat.setVisibility(View.VISIBLE);
        }
        if (loginType.equals("alipay_login") && tvLastLoginAlipay != null) {
            tvLastLoginAlipay.setVisibility(View.VISIBLE);
        }

        // Set before the protocol refresh, so subclass onResume code that runs after
        // super.onResume sees true.
        isResumed = true;
        protocolAgreed = PreferenceUtil.getBoolean(context, "is_agree_protocol", false);
        updateProtocolIcon();
    }

    @Override
    public void onDestroy() {
        isResumed = false;
        // unbind nulls the bound views, so later callbacks rely on isResumed or null checks.
        unbinder.unbind();
        isResumed = false;
    }
}
