/*
 * Shows a full-screen coin reward popup that stays hidden behind a loading animation until two
 * flags, dataLoaded and patchAdDone, are both set, or until a 3-second timeout forces them.
 * updateUi must run before show: it stores the CoinsPopupConfModel, fills the views and starts
 * loading the patch reward ad. show starts the timeout, marks data as loaded and picks the button
 * layout: the video action, the url action or the activity guide. Once ready, checkReadyToShow
 * reveals the content once, unblocks back and starts an auto countdown; which countdown label is
 * visible then decides whether the countdown opens the reward video, jumps to a content page or
 * dismisses. A single biddingListener receives the ad load, show, close and reward callbacks from
 * BiddingService and updates the action button, the coin text and the reward request.
 */
package com.zenlarex.cydarex.timerbiz.module.luckyegg;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.ui.toast.ToastUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkui.toast.QkToast;
import com.norvarel.cydarex.ad.adservice.AdService;
import com.norvarel.cydarex.ad.feeds.CpcFeedAd;
import com.norvarel.cydarex.dialog.BaseDialog;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.timerbiz.model.local_.BiddingModel;
import com.norvarel.cydarex.taskcenter.sdk.service.BiddingListener;
import com.norvarel.cydarex.taskcenter.sdk.service.BiddingService;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.ui.span.SpanText;
import com.norvarel.cydarex.ui.view.baseView.QkRelativeLayout;
import com.norvarel.cydarex.utils.CoinSpanProvider;
import com.norvarel.cydarex.utils.CoinTextUtils;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.open.common.report.EventTracker;
import com.zenlarex.cydarex.content.app.AppContextHolder2;
import com.zenlarex.cydarex.content.service.IContentTaskProviderService;
import com.zenlarex.cydarex.core.ActivityStack;
import com.zenlarex.cydarex.elder.model.CoinsPopupConfModel;
import com.zenlarex.cydarex.taskcenter.ad.SignVideoAdManager;
import com.zenlarex.cydarex.timerbiz.widgets.InciteAdView;

import org.json.JSONObject;

public class LuckyEggDialog extends BaseDialog implements View.OnClickListener {

    private RelativeLayout contentLayout;
    /**
     * Built once by initAnimator and started only from showContent.
     */
    AnimatorSet animatorSet;
    private TextView titleText;
    private TextView subTitleText;
    private TextView coinsText;
    private TextView cashText;
    private RelativeLayout actionLayout;
    private TextView closeText;
    /**
     * Set only by the biddingListener load callbacks. When it is null, showIncite starts a fresh
     * bidding instead, and updateActionState turns the action button into a close button.
     */
    CpcFeedAd feedsAd;
    /**
     * Assigned only in updateUi. Most methods here either return early or take their default path
     * while it is null.
     */
    CoinsPopupConfModel popupConf;

    private InciteAdView inciteAdView;
    private TextView actionText;
    private NetworkImageView actionImage;
    private TextView countdownText;
    private TextView urlCountdownText;
    private TextView guideCountdownText;
    private TextView guideActionText;
    private RelativeLayout guideLayout;
    private QkRelativeLayout urlActionLayout;
    private TextView urlActionText;

    private ImageView loadingImage;
    private AnimationDrawable loadingAnim;
    private Handler handler;
    private LottieAnimationView guideLottie;
    /**
     * One instance is passed to every BiddingService call from this dialog, so its rewarded flag
     * is shared across all video launches for the dialog's lifetime.
     */
    private BiddingListener biddingListener;

    /**
     * 激励广告数据和补位广告都就绪后才真正展示内容。
     */
    private volatile boolean dataLoaded;
    /**
     * Set by every early exit of loadPatchAd, by both of its async callbacks and by timeoutTask.
     */
    private volatile boolean patchAdDone;

    /**
     * 加载期间屏蔽返回键。
     */
    private boolean backBlocked;

    /**
     * At most one timer is live: startCountdown cancels the previous one before replacing it, and
     * dismiss cancels it and clears the field.
     */
    private CountDownTimer countDownTimer;
    /**
     * Taken from feedsAd.getAutoCoin() in updateActionState. onCompleteAndClose falls back to
     * videoAdConf.amount when this is still zero or negative.
     */
    private int coinAmount;
    private LuckyEggListener listener;

    /**
     * Reset by show and set by dismiss. startCountdown and onAutoTimeout check it, so a timer that
     * finishes after the dialog has closed does nothing.
     */
    boolean dismissed = false;
    /**
     * Only values above 1000 take effect: show then posts an auto-dismiss after that many
     * milliseconds, so 5000 closes the dialog 5 s after show, while 0 or 1000 schedule nothing.
     */
    int closeDelayMs = 0;

    /**
     * 弹窗揭示动画。
     */
    private void initAnimator() {
        animatorSet = new AnimatorSet();
        // The content grows from 60% scale and fades in from 40% opacity, with all three animators
        // running together over 300 ms.
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(contentLayout, View.SCALE_Y, 0.6f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(contentLayout, View.SCALE_X, 0.6f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(contentLayout, View.ALPHA, 0.4f, 1f);
        animatorSet.play(scaleY).with(scaleX).with(alpha);
        animatorSet.setDuration(300);
    }

    /**
     * checkReadyToShow runs this only once, while backBlocked is still set, so a later completion
     * after the timeout does not replay this animation or restart the countdown.
     */
    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        closeText.setVisibility(View.VISIBLE);
        animatorSet.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        //点击返回键时处理一些事件操作，return true是拦截处理完毕不调用父类的方法，return false是放行，交给父类处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // backBlocked is cleared only in checkReadyToShow, which timeoutTask reaches at the
            // latest about 3 s after show, so back cannot stay blocked for long.
            if (backBlocked) {
                // 加载中：拦截返回不允许关闭
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public LuckyEggDialog(@NonNull Context context, String scene) {
        super(context, com.norvarel.cydarex.common.R.style.AlphaDialog);

        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        // The default display's full width and height become the content layout params, so the
        // dialog window covers the whole screen.
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        //设置弹窗宽度
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(screenWidth,screenHeight);
        // scene must be non-null, because updateUi calls scene.equals on it.
        this.scene = scene;
        setContentView(LayoutInflater.from(context).inflate(R.layout.base_dialog_coins, null),lp );

        //点击窗口外部不能取消dialog
        setCanceledOnTouchOutside(false);
        // Cancel stays off until show turns it on; even after that, onKeyDown keeps swallowing
        // back until the content is revealed.
        setCancelable(false);
        initView();

    }

    private void initView() {
        // This Handler is bound to the constructing thread's looper; timeoutTask is posted to it
        // and removed from it.
        handler = new Handler();

        contentLayout = findViewById(com.norvarel.cydarex.ad.R.id.rl_content);
        initAnimator();

        ViewGroup contentGroup = (ViewGroup) getWindow().getDecorView();
        if (contentGroup != null) {
            // 加载中动画，居中显示在窗口上
            loadingImage = new ImageView(mContext);
            loadingImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.load_sign_anim));
            loadingAnim = (AnimationDrawable) loadingImage.getDrawable();
            if (contentGroup instanceof FrameLayout) {
                FrameLayout.LayoutParams ivLayoutParams = new FrameLayout.LayoutParams(ScreenUtil.dp2px(67),
                        ScreenUtil.dp2px(100));
                ivLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                // The top margin centres the image vertically, e.g. a 2000 px screen with a 300 px
                // image gives (2000 - 300) / 2 = 850.
                ivLayoutParams.topMargin = (ScreenUtil.getScreenHeight(getContext()) - ScreenUtil.dp2px(100)) / 2;
                ((FrameLayout) contentGroup).addView(loadingImage, ivLayoutParams);
            }
        }

        // 加载完成前屏蔽返回键并隐藏内容
        backBlocked = true;
        contentLayout.setVisibility(View.INVISIBLE);
        if (loadingAnim != null) {
            loadingAnim.start();
        }
        titleText = findViewById(R.id.base_tv_title);
        subTitleText = findViewById(R.id.tv_sub_title);
        coinsText = findViewById(R.id.base_tv_coins);
        cashText = findViewById(R.id.base_tv_cash);
        actionLayout = findViewById(R.id.base_tv_action);
        closeText = findViewById(R.id.base_tv_close);
        inciteAdView = findViewById(R.id.incite_ad_view);
        actionText = findViewById(R.id.base_tv_action_tv);
        countdownText = findViewById(R.id.tv_countdown);
        actionImage = findViewById(R.id.base_tv_action_load_img);
        guideLottie  = findViewById(R.id.taskcenter_guide_lottie_view);
        guideLayout  = findViewById(R.id.base_tv_action_guide);
        guideActionText  = findViewById(R.id.base_tv_action_tv_guide);
        guideCountdownText  = findViewById(R.id.tv_countdown_guide);
        urlActionLayout  = findViewById(R.id.base_tv_url_action);
        urlActionText  = findViewById(R.id.base_tv_action_url_tv);
        urlCountdownText  = findViewById(R.id.tv_url_countdown);
        // Either updateActionState or onCompleteAndClose may later replace this listener with a
        // dismiss-only lambda.
        actionLayout.setOnClickListener(this);
        urlActionLayout.setOnClickListener(this);
        guideLayout.setOnClickListener(this);
        closeText.setOnClickListener(this);

        biddingListener = new BiddingListener() {
            // This flag makes onReward send requestReward at most once for the whole life of this
            // listener.
            private boolean rewarded = false;
            @Override
            public void onADShow() {
                super.onADShow();
                // With isClose == 1 the dialog closes 1 s after the ad appears. Posting on
                // titleText runs the dismiss on the UI thread.
                if(popupConf != null && popupConf.isClose == 1) {
                    titleText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onFailed() {
                super.onFailed();
                QkToast.show(mContext, "网络出小差了，再试一次吧");
            }

            @Override
            public void onReward() {
                if(rewarded) {
                    return;
                }
                rewarded = true;
                requestReward();
            }

            @Override
            public void onCompleteAndClose() {
                super.onCompleteAndClose();
                if(popupConf != null && popupConf.videoAdConf != null) {
                    // isClose == 1 means onADShow already dismissed the dialog, so there is
                    // nothing to update.
                    if(popupConf.isClose == 1) {
                        return;
                    }
                    actionText.setText("我知道了");
                    countdownText.setVisibility(View.GONE);
                    // Rebinding turns the action into a plain close button, so the video cannot be
                    // launched again from it.
                    actionLayout.setOnClickListener(view -> dismissOnClick(view));
                    // The auto coin from feedsAd is kept when known; otherwise the configured
                    // amount is shown.
                    if(coinAmount <= 0) {
                        coinAmount = popupConf.videoAdConf.amount;
                    }
                    CoinTextUtils.setCoinText(mContext, coinsText, coinAmount + "");
                }
            }

            private void dismissOnClick(View view){
                dismiss();
            }

            @Override
            public void onLoadDataSuccess(com.norvarel.cydarex.ad.feeds.CpcFeedAd feeds) {
                super.onLoadDataSuccess(feeds);
                // feedsAd is stored before updateActionState runs, because that method branches on
                // whether it is null.
                feedsAd = feeds;
                dataLoaded = true;
                updateActionState();
                checkReadyToShow();
            }

            @Override
            public void onLoadDataFailed(String msg) {
                super.onLoadDataFailed(msg);
                // A null ad makes updateActionState switch the button to "我知道了"; dataLoaded is
                // still set so that loading can finish.
                feedsAd = null;
                dataLoaded = true;
                updateActionState();
                checkReadyToShow();
            }
        };

    }

    private void requestReward() {
        String token = UserManager.getInstance().getUser(AppContextHolder2.getInstance()).getToken();
        // Without a logged-in token no reward request is sent, and rewarded stays true, so no
        // retry happens.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        NameValueUtils nameValueUtils = NameValueUtils.create();
        nameValueUtils.append("source", "readtimer");
        nameValueUtils.append("token", token);
        // The uniqueness value is the current milliseconds followed directly by the digits of
        // SignVideoAdManager.randomNumber(), joined as text.
        nameValueUtils.append("uniqu", "" + System.currentTimeMillis() + SignVideoAdManager.randomNumber());
        // This reads popupConf.extInfo directly, not the extInfo field that updateUi may have left
        // at its "" default.
        nameValueUtils.append("extra_info", popupConf.extInfo);

        RequestParams requestParams = RequestParams.Builder.get("/millpoint/sign/cpcReward")
                .addParams(nameValueUtils.build())
                .setIsNewEncode(true)
                .setListener((success, code, msg, rawData) -> LuckyEggDialog.onRewardResult(success, code, msg, rawData))
                .build();
        HttpHelper.request(AppContextHolder2.getInstance(), requestParams);
    }

    /**
     * Static, so it holds no reference to the dialog. It only toasts when success is true and code
     * is 0; every other result passes silently.
     */
    private static void onRewardResult(boolean success, int code, String msg, Object rawData) {
        if (success && code == 0) {
            ToastUtils.show("金币发放成功");
        }
    }

    /**
     * 当前是否已达到可展示内容的条件（激励广告数据 + 补位广告就绪）。
     */
    private synchronized boolean isReady() {
        // Readiness needs both flags; show, the load callbacks, loadPatchAd and timeoutTask each
        // set one or both.
        return dataLoaded && patchAdDone;
    }

    private void checkReadyToShow() {
        // backBlocked works as a one-shot guard: it is true only until the first reveal, so later
        // calls (e.g. a late patch ad callback) skip this block.
        if (isReady() && backBlocked) {
            // This drops the pending timeout; if it were left, it would find both flags set and do
            // nothing anyway.
            handler.removeCallbacks(timeoutTask);
            // 数据和补位广告都就绪：停止 loading 并展示内容，之后开放返回键
            if (loadingImage != null) {
                loadingImage.setVisibility(View.INVISIBLE);
            }
            if (loadingAnim != null) {
                loadingAnim.stop();
            }
            showContent();

            backBlocked = false;
            // autoAdvance runs after the reveal because startCountdown refuses to start until both
            // flags are set.
            autoAdvance();
        }
    }

    private void autoAdvance() {
        if (popupConf == null) return;
        // For non-activity popups either branch below calls startAutoCountdown exactly once,
        // whether hit_ab is 2 or not.
        boolean urlOrGuideNeedNormalCountDown = true;

        // Activity popups get a fixed 5 s countdown that ends in dismiss. This restarts any timer
        // that show's own startCountdown(5) managed to start, and starts it if show's call
        // returned early because patchAdDone was not yet set.
        if (popupConf.isActivity()) {
            startCountdown(5);
            return;
        }

        if (popupConf.read_pup != null && popupConf.read_pup.getHit_ab() == 2) {
            urlOrGuideNeedNormalCountDown = false;
            startAutoCountdown();
        }

        if (urlOrGuideNeedNormalCountDown) {
            startAutoCountdown();
        }
    }

    @Override
    public void onClick(View v) {
         // The action button only reaches this branch while its listener is still this dialog,
         // i.e. before updateActionState or onCompleteAndClose rebind it.
         if (v.getId() == R.id.base_tv_action){
            showIncite("incite_ad");

            new EventTracker.Builder()
                    .setPage("CoinsDialog")
                    .setAction("onclick")
                    .setEvent("lucky_egg_reward_video_click")
                    .send();
        } else if (v.getId() == R.id.base_tv_close){
            dismiss();

            new EventTracker.Builder()
                    .setPage("CoinsDialog")
                    .setAction("dismiss")
                    .setEvent("lucky_egg_dialog_dismiss")
                    .send();
         } else if (v.getId() == R.id.base_tv_url_action){
            // "0" marks a manual tap; onAutoTimeout passes "1" for the automatic jump.
            jumpToContentPage("0");
         } else if (v.getId() == R.id.base_tv_action_guide){
            //活动任务没有跳转内容页
            dismiss();
         }
    }

    /**
     * 关闭弹窗，取消倒计时和超时任务
     */
    @Override
    public void dismiss()
    {
        super.dismiss();
        // These run after super.dismiss so a countdown finish or a pending timeout cannot act on
        // the closed dialog.
        dismissed = true;
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if(handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    private void showIncite(String inciteFrom) {
        // The ad is hosted on the top activity; if it is not alive, nothing launches and the
        // listener is not told.
        Activity activity = ActivityStack.getInstance().getTopActivity();

        if(!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        // There are three paths: a ready reward video is shown directly, a CPC ad launches the CPC
        // incite activity through BiddingService, and having no ad starts a new bidding.
        if(feedsAd != null && feedsAd.getRewardModel() != null) {
            feedsAd.showRewardVideo(activity);
        } else if(feedsAd != null && feedsAd.getCpcModel() != null){
            CoinsPopupConfModel.VideoAdConfModel videoAdConf = popupConf.videoAdConf;
            if(videoAdConf != null) {
                boolean nonStandardFlag = true;
                // For example, an extras value of 50 gives a model with 50 coins and the
                // non-standard flag true; a missing value reads as 0 and falls back to
                // videoAdConf.amount with the flag false.
                int autoCoin = feedsAd.getExtras().getInt("non_standard_auto_coin", 0);
                if(autoCoin <= 0) {
                    autoCoin = videoAdConf.amount;
                    nonStandardFlag = false;
                }
                BiddingModel biddingModel = new BiddingModel(videoAdConf.slotId, videoAdConf.resourceType, autoCoin, extInfo)
                        .setNon_standard_auto(nonStandardFlag);
                ServiceLocator.getService(BiddingService.class).jumpCpcInciteActivity(biddingModel, feedsAd, biddingListener);
            }
        } else {
            // startBidding tells the listener itself.
            startBidding();
            return;
        }

        // Reached only by the first two paths, after an ad launch was attempted.
        if(listener != null) {
            listener.onInciteStarted();
        }
    }

    /**
     * 初始化弹窗内容
     * @param popupConf 弹窗配置
     * @param coins 展示的金币数
     * @return 当前弹窗
     */
    public LuckyEggDialog updateUi(CoinsPopupConfModel popupConf, int coins ) {
        // This must be set before show, which reads popupConf to choose the layout and decide on
        // readiness.
        this.popupConf = popupConf;
        if (scene.equals("sign_sign")) {
            titleText.setText("签到成功");
        } else if(scene.equals("zero_user_read_reward")) {
            titleText.setText("浏览完成，金币已发放");
        }

        if(popupConf.videoAdConf != null && !TextUtils.isEmpty(popupConf.videoAdConf.tipsTxt)) {
            // The tips are parsed as HTML. The guide Lottie view is only made visible when there
            // are tips.
            subTitleText.setText(Html.fromHtml(popupConf.videoAdConf.tipsTxt));
            subTitleText.setVisibility(View.VISIBLE);
            guideLottie.setVisibility(View.VISIBLE);
        }
        if(popupConf != null){
            // The extInfo field keeps its "" default unless the config supplies a non-empty value;
            // it is later sent with the patch ad and the bidding models.
            if(!TextUtils.isEmpty(popupConf.extInfo)) {
                extInfo = popupConf.extInfo;
            }

            // The coin span covers the whole number string.
            SpannableStringBuilder coinBuilder = new SpannableStringBuilder("" + coins);
            coinBuilder.setSpan(CoinSpanProvider.getInstance(getContext()).getCoinSpan(), 0, coinBuilder.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            coinsText.setText(coinBuilder);

            if(popupConf.videoAdConf !=null){
                // The action button is visible only when there is a video config, and
                // startAutoCountdown needs it visible to pick the video countdown.
                actionLayout.setVisibility(View.VISIBLE);
                actionText.setText("" + popupConf.videoAdConf.btnTxt);
            }else{
                actionLayout.setVisibility(View.GONE);
            }
            if(popupConf.accountInfo != null){
                cashText.setVisibility(View.VISIBLE);
                // The cash line has two styled parts: the coins in grey, then "≈balance元" in
                // yellow, e.g. coins 1200 and balance 0.12 give "1200≈0.12元".
                SpanText span = SpanText.builder()
                        .append("" + popupConf.accountInfo.coins)
                        .setTextSize(12).setTextColor(mContext.getResources().getColor(R.color.tc_color_96999))
                        .append("≈" + popupConf.accountInfo.balance + "元")
                        .setTextSize(12).setTextColor(mContext.getResources().getColor(R.color.color_ffbb00)).build();
                cashText.setText(span);
            }else{
                cashText.setVisibility(View.GONE);
            }

        }

        // The patch ad starts loading here, before show, and patchAdDone is set when it resolves.
        loadPatchAd();
        Logger.d("qttTag", "updateAd " + extInfo);
        return this;
    }

    /**
     * A guard posted by show for 3 s: if either readiness flag is still unset, it forces both and
     * reveals the content without the missing data.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if(!dataLoaded || !patchAdDone) {
                dataLoaded = true;
                patchAdDone = true;
                checkReadyToShow();
            }
        }
    };


    /**
     * Chooses which countdown label is visible, and onAutoTimeout later reads that visibility to
     * decide what happens when the timer ends.
     */
    private void startAutoCountdown() {
        if(popupConf == null) {
            return;
        }
        int autoTime = 0;
        // The video countdown wins only while the action button is visible. For hit_ab 2, show
        // hides the action button, so the read_pup branch applies.
        if(popupConf.videoAdConf != null && popupConf.videoAdConf.autoTime > 0
                && actionLayout.getVisibility() == View.VISIBLE) {
            countdownText.setVisibility(View.VISIBLE);
            urlCountdownText.setVisibility(View.GONE);
            autoTime = popupConf.videoAdConf.autoTime;
        } else if(popupConf.read_pup != null && popupConf.read_pup.getAuto_time() > 0
                && (popupConf.read_pup.getHit_ab() == 1 || popupConf.read_pup.getHit_ab() == 2)) {
            autoTime = popupConf.read_pup.getAuto_time();
            countdownText.setVisibility(View.GONE);
            urlCountdownText.setVisibility(View.VISIBLE);
        }
        // Without a positive time both labels are hidden and no timer is started.
        if(autoTime > 0) {
            startCountdown(autoTime);
        } else {
            countdownText.setVisibility(View.GONE);
            urlCountdownText.setVisibility(View.GONE);
        }
    }

    private void startCountdown(long secTime) {
        // An early return before readiness is expected; autoAdvance calls this path again after
        // the reveal.
        if(!dataLoaded || !patchAdDone) {
            return;
        }
        if(dismissed) {
            return;
        }
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The label is set immediately so the full time shows before the first tick.
        updateCountdownText(secTime);
        countDownTimer = new CountDownTimer(secTime * 1000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This rounds up to whole seconds left, e.g. 4500 ms shows 5 and 3999 ms shows 4.
                // Ticking every 500 ms keeps each second visible.
                long nextSec = millisUntilFinished / 1000 + 1;
                updateCountdownText(nextSec);
            }

            @Override
            public void onFinish() {
                onAutoTimeout();
            }
        };

        countDownTimer.start();
    }

    @SuppressLint("SetTextI18n")
    private void updateCountdownText(long nextSec) {
        // All three labels get the same number; only the one that is visible is seen.
        if(countdownText != null) {
            countdownText.setText(nextSec + "s后自动观看");
        }
        if(urlCountdownText != null) {
            urlCountdownText.setText(nextSec + "s后自动进入内容页");
        }
        if(guideCountdownText != null) {
            guideCountdownText.setText(nextSec + "s后自动观看");
        }
    }

    private void onAutoTimeout() {
        if(dismissed) {
            return;
        }
        // The checks run in order: activity popups always dismiss, and the other two depend on
        // which label startAutoCountdown left visible.
        if(popupConf != null && popupConf.isActivity()) {
            guideCountdownText.setVisibility(View.GONE);
            dismiss();
        } else if(countdownText != null && countdownText.getVisibility() == View.VISIBLE) {
            countdownText.setVisibility(View.GONE);
            showIncite("auto_incite_ad");
        } else if(urlCountdownText != null && urlCountdownText.getVisibility() == View.VISIBLE) {
            urlCountdownText.setVisibility(View.GONE);
            jumpToContentPage("1");
        }
    }

    @Override
    public void show() {
        boolean needAutoCountdown = false;
        dismissed = false;
        // The timeout is posted on every show, including when there is no config.
        handler.postDelayed(timeoutTask, 3000);
        if (popupConf != null) {
            super.show();
            if (popupConf.isActivity()) {
                actionLayout.setVisibility(View.GONE);
                closeText.setText("");
                closeText.setEnabled(true);
                // dataLoaded is set before startCountdown, so only patchAdDone can still stop the
                // 5 s timer there.
                dataLoaded = true;
                guideLayout.setVisibility(View.VISIBLE);
                guideActionText.setText(popupConf.activity.txt);
                startCountdown(5);//5秒自动消失
                checkReadyToShow();
                // Activity popups become cancelable at once, but onKeyDown still blocks back until
                // the reveal.
                setCancelable(true);
                if (listener != null) {
                    listener.onShown();
                }
                new EventTracker.Builder()
                        .setPage("CoinsDialog")
                        .setAction("show")
                        .setEvent("lucky_egg_dialog_show")
                        .send();
                return;
            }
            if (popupConf.read_pup != null) {
                urlActionText.setText(popupConf.read_pup.getBtn_content());
                // With hit_ab 1 a red url button is shown next to the video action, and the
                // countdown is handled by needAutoCountdown below.
                if (popupConf.read_pup.getHit_ab() == 1) {
                    urlActionLayout.setVisibility(View.VISIBLE);
                    urlActionLayout.getHelper().setBackgroundColor(Color.parseColor("#FF6060")).apply();
                    urlActionText.setTextColor(Color.parseColor("#FFFFFFFF"));
                    urlCountdownText.setTextColor(Color.parseColor("#FFFFFFFF"));
                    needAutoCountdown = true;
                } else if (popupConf.read_pup.getHit_ab() == 2) {
                    urlActionLayout.setVisibility(View.VISIBLE);
                    actionLayout.setVisibility(View.GONE);
                    urlActionLayout.getHelper().setBackgroundColor(Color.parseColor("#FFDC25")).apply();
                    urlActionText.setTextColor(Color.parseColor("#FF9F6124"));
                    urlCountdownText.setTextColor(Color.parseColor("#999F6124"));
                    startAutoCountdown();
                } else {
                    urlActionLayout.setVisibility(View.GONE);
                    needAutoCountdown = true;
                }
            } else {
                needAutoCountdown = true;
            }

            // Both branches set dataLoaded and check readiness; they differ only in the extra
            // startAutoCountdown call.
            if(!needAutoCountdown) {
                dataLoaded = true;
                checkReadyToShow();
            } else {
                // isAdDisabled returns false, so this always runs. It comes before dataLoaded is
                // set on the next line, so the timer only starts here if dataLoaded was already
                // set; either way the label visibility is updated.
                if(!isAdDisabled()) {
                    startAutoCountdown();
                }
                dataLoaded = true;
                checkReadyToShow();
            }
            closeText.setText("");
            closeText.setEnabled(true);
            setCancelable(true);
            if (listener != null) {
                listener.onShown();
            }
        } else {
            dataLoaded = true;
            checkReadyToShow();
        }
        // The dismiss is posted on the decor view, and dismissDialog goes through dismiss so the
        // timer and timeout are cleaned up.
        if (closeDelayMs > 1000) {
            getWindow().getDecorView().postDelayed(this::dismissDialog, closeDelayMs);
        }
        new EventTracker.Builder()
                .setPage("CoinsDialog")
                .setAction("show")
                .setEvent("lucky_egg_dialog_show")
                .send();
    }

    private void dismissDialog() {
        dismiss();
    }

    /**
     * 加载补位广告
     */
    @SuppressLint("CheckResult")
    public void loadPatchAd() {
        // Each early exit marks the patch ad as done, so readiness does not wait for an ad that
        // will never load.
        if (popupConf == null || popupConf.patchAdConf == null) {
            patchAdDone = true;
            checkReadyToShow();
            return;
        }
        String slotId = popupConf.patchAdConf.slotId;
        if (TextUtils.isEmpty(slotId)) {
            patchAdDone = true;
            checkReadyToShow();
            return;
        }
        if(inciteAdView == null) {
            patchAdDone = true;
            checkReadyToShow();
            return;
        }
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (!ActivityUtils.isActivityAlive(activity)) {
            patchAdDone = true;
            checkReadyToShow();
            return;
        }
        Bundle extra = new Bundle();
        extra.putInt("adType", 3);
        extra.putString("incite_video_ext_info", extInfo);
        Logger.d("qttTag", "updateAd " + extInfo);
        // isMultiSdk == 1 is passed as a boolean. Both the success and error handlers end by
        // setting patchAdDone.
        ServiceLocator.getService(AdService.class).loadRewardVideoAd(activity, slotId,
                "", extra, popupConf.patchAdConf.isMultiSdk == 1, null)
                .subscribe(this::onPatchAdLoaded, this::onPatchAdError);

    }

    private void onPatchAdLoaded(CpcFeedAd feedAd) throws Exception {
        // The ad is bound before the flag is set, so the ad view is filled by the time the content
        // is revealed.
        inciteAdView.bindAd(feedAd);
        patchAdDone = true;
        checkReadyToShow();
    }

    private void onPatchAdError(Throwable throwable) throws Exception {
        patchAdDone = true;
        checkReadyToShow();
        Log.d("updateAd", "getEncourageAd fail:" + throwable.toString());
    }

    private void startBidding() {
        if(popupConf == null) {
            return;
        }
        CoinsPopupConfModel.VideoAdConfModel videoAdConf = popupConf.videoAdConf;
        if(videoAdConf == null) {
            return;
        }
        String slotId = videoAdConf.slotId;

        // Both branches build the same model with setJumpServer(true); only the BiddingService
        // call differs, and only the multi-SDK path runs an auction through startBiddingAd.
        if(popupConf.videoAdConf.isMultiSdk == 1) {
            BiddingModel biddingModel = new BiddingModel(slotId, videoAdConf.resourceType,
                    videoAdConf.amount, extInfo).setJumpServer(true);
            ServiceLocator.getService(BiddingService.class).startBiddingAd(biddingModel, true, biddingListener);
        } else {
            BiddingModel biddingModel = new BiddingModel(slotId, videoAdConf.resourceType,
                    videoAdConf.amount, extInfo).setJumpServer(true);
            ServiceLocator.getService(BiddingService.class).jumpCpcInciteActivity(biddingModel, null, biddingListener);
        }
        // Reached only when a video config exists; the null-config returns above skip this
        // callback.
        if(listener != null) {
            listener.onInciteStarted();
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateActionState() {
        // Resets the action button from its loading look: it becomes clickable, the spinner image
        // is hidden and the label is shown.
        actionLayout.setClickable(true);
        actionImage.clearAnimation();
        actionImage.setVisibility(View.GONE);
        actionText.setVisibility(View.VISIBLE);

        if (feedsAd != null) {
            coinAmount = 0;
            coinAmount = feedsAd.getAutoCoin();

            // The countdown is restarted now that feedsAd is known. Its label visibility decides
            // whether the timer later auto-opens the video.
            startAutoCountdown();

            // The label depends only on coinAmount, e.g. an autoCoin of 30 gives "看视频再领30金币"; with
            // 0 or less the configured btnTxt is used.
            if(coinAmount > 0 && !TextUtils.isEmpty("看视频再领%s金币")) {
                actionText.setText(String.format("看视频再领%s金币", coinAmount));
            } else if(popupConf != null && popupConf.videoAdConf != null){
                actionText.setText(popupConf.videoAdConf.btnTxt);
            }
        } else {
            actionText.setText("我知道了");
            countdownText.setVisibility(View.GONE);
            // Replacing this dialog as the click listener means the action button now only
            // dismisses.
            actionLayout.setOnClickListener(view -> onActionClick(view));
        }
    }

    private void onActionClick(View view) {
        dismiss();
    }

    private String scene = "";
    /**
     * Overwritten by updateUi only when the config's extInfo is non-empty.
     */
    private String extInfo = "";

    public void setListener(LuckyEggListener l) {
        this.listener = l;
    }

    private void jumpToContentPage(String jump_type) {
        try {
            // A fast second tap returns without jumping and without dismissing.
            if(ClickUtil.isFastDoubleClick()) {
                return;
            }
            JSONObject data = new JSONObject();
            // read_pup is dereferenced here; if it is null the exception is caught below and the
            // dialog is still dismissed.
            data.put("hot_url", popupConf.read_pup.getHot_url());
            data.put("auto_time", popupConf.read_pup.getSeconds());
            data.put("count", 10);
            data.put("cid", 188);
            data.put("fp", 77);
            data.put("fp_desc", "任务中心签到弹窗");
            data.put("coinNum", popupConf.read_pup.getAmount());
            ServiceLocator.getService(IContentTaskProviderService.class).jumpContentDetail(data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not the jump succeeded.
        dismiss();
    }



    /**
     * Callbacks for the host: onShown fires from show for a non-null config, and onInciteStarted
     * fires after a reward video or bidding has been launched.
     */
    public interface LuckyEggListener {

        void onShown();

        void onInciteStarted();

    }

    @SuppressLint("CheckResult")
    private boolean isAdDisabled() {
        // Always false, so show never skips its startAutoCountdown call.
        return false;
    }
}
