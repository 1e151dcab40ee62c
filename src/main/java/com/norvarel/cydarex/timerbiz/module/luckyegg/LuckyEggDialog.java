/*
 * Shows a full-screen reward popup with a loading animation until two flags, ad data ready and
 * patch ad ready, are both set, or until a 3-second timeout forces them. show reads popupConf, so
 * the config takes effect only if setData ran first; setData fills the texts and starts the
 * patch-ad load. tryShowContent reveals the content once and hands off to scheduleAutoAction,
 * which starts a countdown. When the countdown ends, the dialog dismisses, plays a reward video,
 * or opens a content page, depending on the config and which countdown label is visible. A
 * BiddingListener built in initViews receives ad-data, display and reward callbacks, and sends the
 * coin reward request at most once.
 */
package com.norvarel.cydarex.timerbiz.module.luckyegg;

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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.norvarel.feed.news.R;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.ui.toast.ToastHelper;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.log.Logger;
import com.norvarel.qkui.toast.QkToast;
import com.norvarel.cydarex.ad.adservice.AdService;
import com.norvarel.cydarex.ad.feeds.CpcFeedAd;
import com.norvarel.cydarex.content.app.ActivityTracker;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.content.model.CoinsPopupConfModel;
import com.norvarel.cydarex.dialog.BaseDialog;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.timerbiz.model.local_.BiddingModel;
import com.norvarel.cydarex.timerbiz.utils.UserUtils;
import com.norvarel.cydarex.timerbiz.widgets.InciteAdView;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.ui.span.SpanText;
import com.norvarel.cydarex.ui.view.baseView.QkRelativeLayout;
import com.norvarel.cydarex.utils.CoinSpanProvider;
import com.norvarel.cydarex.utils.TopicStatusBinder;
import com.zenlarex.cydarex.content.service.IContentTaskProviderService;

import org.json.JSONObject;

public class LuckyEggDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Set when ad-data loading reports success or failure, by show, or by the timeout; read
     * together with patchReady through isReady.
     */
    private volatile boolean dataReady;
    /**
     * Set once the patch-ad load ends in any way or is skipped, or by the timeout.
     */
    private volatile boolean patchReady;
    /**
     * True from initViews until the content is first shown; it consumes the back key and also
     * limits tryShowContent's body to a single run.
     */
    private boolean backBlocked;
    private Handler handler;
    private TextView titleText;
    private TextView subTitleText;
    private TextView coinsText;
    private TextView cashText;
    private RelativeLayout actionLayout;
    private TextView closeText;
    private DialogListener listener;
    private InciteAdView inciteAdView;

    private TextView actionText, countdownText, guideActionText, guideCountdownText, urlActionText, urlCountdownText;
    private NetworkImageView actionImage;
    private LottieAnimationView guideLottie;
    private RelativeLayout guideLayout;
    private QkRelativeLayout urlActionLayout;
    /**
     * Set by dismiss and cleared by show; timer start and countdown finish return early while it
     * is set.
     */
    boolean dismissed = false;
    /**
     * Coins offered for watching the video: the ad's auto coin, or the video config amount when
     * that is zero or below.
     */
    private int coinAmount;
    /**
     * Only values above 1000 schedule an automatic dismiss in show; the default 0 schedules none.
     */
    int delayMillis = 0;
    CoinsPopupConfModel popupConf;
    private String source = "";
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private RelativeLayout contentLayout;
    AnimatorSet animatorSet;
    private CountDownTimer countDownTimer;
    /**
     * Stays empty unless the config carries a non-empty extInfo; it is sent with bidding models
     * and the patch-ad request.
     */
    private String extInfo = "";
    public LuckyEggDialog(@NonNull Context context, String source) {
        super(context, R.style.AlphaDialog);
        // Sizes the content to the full display and turns off cancel and outside-touch cancel;
        // show turns cancel on again once setup ends for a non-null config.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        this.source = source;
        setContentView(LayoutInflater.from(context).inflate(R.layout.base_dialog_coins, null), layoutParams);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        handler = new Handler();
        FrameLayout.LayoutParams imageParams;

        contentLayout = findViewById(R.id.rl_content);

        initEnterAnimation();

        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        if (decorView != null) {
            // The loading image sits on the window decor view, not in the layout, so it stays
            // visible while contentLayout is invisible.
            loadingImage = new ImageView(context);
            loadingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.load_sign_anim));
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();

            if (decorView instanceof FrameLayout) {
                imageParams = new FrameLayout.LayoutParams(ScreenUtil.dp2px(67.0F), ScreenUtil.dp2px(100.0F));
                imageParams.gravity = Gravity.CENTER_HORIZONTAL;
                // Centres the 100 dp image vertically: on a 1920 px screen where 100 dp is 300 px,
                // the top margin is (1920 - 300) / 2 = 810 px.
                imageParams.topMargin = (ScreenUtil.getScreenHeight(getContext()) - ScreenUtil.dp2px(100.0F)) / 2;
                ((FrameLayout) decorView).addView(loadingImage, imageParams);
            }
        }

        // Blocks back until the content appears; tryShowContent clears it.
        backBlocked = true;

        contentLayout.setVisibility(View.INVISIBLE);
        if (loadingAnimation != null) {
            loadingAnimation.start();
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
        guideLottie = findViewById(R.id.taskcenter_guide_lottie_view);
        guideLayout = findViewById(R.id.base_tv_action_guide);
        guideActionText = findViewById(R.id.base_tv_action_tv_guide);
        guideCountdownText = findViewById(R.id.tv_countdown_guide);
        urlActionLayout = findViewById(R.id.base_tv_url_action);
        urlActionText = findViewById(R.id.base_tv_action_url_tv);
        urlCountdownText = findViewById(R.id.tv_url_countdown);


        actionLayout.setOnClickListener(this);
        urlActionLayout.setOnClickListener(this);
        guideLayout.setOnClickListener(this);
        closeText.setOnClickListener(this);

        // The listener is created once per dialog, so its rewarded flag covers every video played
        // from this dialog.
        biddingListener = new BiddingListener() {

            private boolean rewarded = false;

            @Override
            public void onADShow() {
                super.onADShow();

                // With isClose set to 1, the dialog closes one second after the ad shows.
                if (popupConf != null && popupConf.isClose == 1) {
                    titleText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LuckyEggDialog.this.dismiss();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onFailed() {
                super.onFailed();

                QkToast.show(LuckyEggDialog.this.context, "网络出小差了，再试一次吧");
            }

            @Override
            public void onReward() {
                // Ignores repeated reward callbacks, so the server reward request goes out only
                // once.
                if (rewarded) return;

                rewarded = true;

                requestReward();
            }

            @Override
            public void onCompleteAndClose() {
                super.onCompleteAndClose();
                // Unless the config closes on show, the video button becomes a confirm button that
                // dismisses; the shown coin count falls back to the config amount when the ad gave
                // none.
                if (popupConf != null && popupConf.videoAdConf != null && popupConf.isClose != 1) {
                    actionText.setText("我知道了");
                    countdownText.setVisibility(View.GONE);
                    actionLayout.setOnClickListener(this::onConfirmClick);
                    if (coinAmount <= 0) {
                        coinAmount = popupConf.videoAdConf.amount;
                    }
                    TopicStatusBinder.setCoinText(LuckyEggDialog.this.context, coinsText, coinAmount + "");
                }
            }

            private void onConfirmClick(View view) {
                LuckyEggDialog.this.dismiss();
            }

            @Override
            public void onLoadDataSuccess(CpcFeedAd fd) {
                super.onLoadDataSuccess(fd);
                // A loaded ad and a failed load both mark data ready, so the dialog can show
                // either way; updateAdUi picks the button text by whether adData is set.
                adData = fd;
                dataReady = true;
                updateAdUi();
                tryShowContent();
            }

            @Override
            public void onLoadDataFailed(String msg) {
                super.onLoadDataFailed(msg);
                adData = null;
                dataReady = true;
                updateAdUi();
                tryShowContent();
            }
        };
    }


    /**
     * Sends the reward request with the user token, and sends nothing without one. The uniqu value
     * joins the current time in milliseconds and a random id into one string.
     */
    private void requestReward() {

        String token = UserUtils.getToken(FeedAppUtils.getAppContext());
        if (TextUtils.isEmpty(token)) return;

        NameValueUtils params = NameValueUtils.init();

        params.append("source", "readtimer");
        params.append("token", token);
        params.append("uniqu", "" + System.currentTimeMillis() + RandomIdGenerator.nextRandomId());
        params.append("extra_info", popupConf.extInfo);

        RequestParams requestParams = RequestParams.Builder.get("/millpoint/sign/cpcReward")
                .addParams(params.build())
                .setIsNewEncode(true)
                .setListener((success, code, message, result) -> {
                    // Only success with code 0 shows the toast; other results are ignored.
                    LuckyEggDialog.onRewardResult(success, code, message, result);

                })
                .build();
        HttpHelper.request(FeedAppUtils.getAppContext(), requestParams);
    }


    private static void onRewardResult(boolean success, int code, String message, Object result) {
        if (success && code == 0) {
            ToastHelper.show("金币发放成功");
        }
    }

    /**
     * Both flags must be set, and each can be set in any order by its own callback.
     */
    private synchronized boolean isReady() {
        return dataReady && patchReady;
    }

    /**
     * This can run more than once after both flags are set. Only the first run reveals the content
     * and starts the countdown.
     */
    private void tryShowContent() {
        if (isReady() && backBlocked) {
            // The timeout is no longer needed once the content is shown.
            handler.removeCallbacks(timeoutRunnable);
            if (loadingImage != null) loadingImage.setVisibility(View.INVISIBLE);
            if (loadingAnimation != null) loadingAnimation.stop();
            showContent();
            backBlocked = false;
            // Runs only after both flags are set, so the readiness check in startTimer passes
            // here.
            scheduleAutoAction();
        }
    }

    /**
     * Activity popups get a fixed 5-second timer; every other config reaches startCountdown once,
     * either through the hit_ab 2 branch or the unhandled fallback.
     */
    private void scheduleAutoAction() {
        if (popupConf == null) return;

        boolean handled = false;

        if (popupConf.isActivity()) {
            int activityDelay = 5;
            startTimer(activityDelay);
            handled = true;
        } else {
            if (popupConf.read_pup != null && popupConf.read_pup.getHit_ab() == 2) {
                startCountdown();
                handled = true;
            }

        }

        if (!handled) {
            startCountdown();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // While the content is not yet shown, back is consumed and the dialog stays.
        if (keyCode == KeyEvent.KEYCODE_BACK && backBlocked) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // The video button plays the ad and logs a click; the close and guide buttons dismiss; the
        // URL button opens the content page. Once updateAdUi or onCompleteAndClose replace the
        // action button's listener, its clicks dismiss instead of reaching here.
        if (view.getId() == R.id.base_tv_action) {
            playIncite("incite_ad");
            DataTracker.newInnoEvent().event("click").platform("android").page("CoinsDialog").module("Timer").action("lucky_egg_reward_video_click").topic("log_newsfeedsdk_qtt_client").track();
        } else if (view.getId() == R.id.base_tv_close) {
            dismiss();
            DataTracker.newInnoEvent().event("click").platform("android").page("CoinsDialog").module("Timer").action("lucky_egg_dialog_dismiss").topic("log_newsfeedsdk_qtt_client").track();
        } else if (view.getId() == R.id.base_tv_url_action) {
            jumpToContentPage();
        } else if (view.getId() == R.id.base_tv_action_guide) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Cancels the countdown and the pending timeout so neither fires on a closed dialog; the
        // dismissed flag also stops a timer that is already finishing.
        super.dismiss();
        dismissed = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    private void jumpToContentPage() {
        // A missing read_pup is logged and the dialog still closes.
        try {
            // Packs the read_pup link, auto time and coin amount, with fixed count, cid and fp
            // values, into JSON for the content service.
            JSONObject data = new JSONObject();
            data.put("hot_url", popupConf.read_pup.getHot_url());
            data.put("auto_time", popupConf.read_pup.getSeconds());
            data.put("count", 10);
            data.put("cid", 188);
            data.put("fp", 77);
            data.put("fp_desc", "任务中心签到弹窗");
            data.put("coinNum", popupConf.read_pup.getAmount());
            ServiceLocator.get(IContentTaskProviderService.class).jumpContentDetail(data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismiss();
    }

    private void playIncite(String action) {
        // Ads and bidding need a live top activity; without one, the click does nothing and
        // onIncite is not called.
        Activity context = ActivityTracker.getInstance().getTopActivity();
        if (!ActivityUtils.isAlive(context)) {

            return;
        }

        // A loaded ad with a reward model plays directly; one with only a CPC model goes through
        // the bidding service's incite activity; no ad falls back to requestBidding.
        if (adData != null && adData.getRewardModel() != null) {
            adData.showRewardVideo(context);

        }
        else if (adData != null && adData.getCpcModel() != null) {
            CoinsPopupConfModel.VideoAdConfModel videoAdConfModel = popupConf.videoAdConf;
            if (videoAdConfModel != null) {
                // The ad's extra coin value wins when positive and marks the model non-standard
                // auto; 0 or missing uses the config amount. For example, extras 50 gives 50 and
                // true, while extras 0 with amount 20 gives 20 and false.
                int coins = adData.getExtras().getInt("non_standard_auto_coin", 0);
                boolean isNonStandardAuto = true;
                if (coins <= 0) {
                    coins = videoAdConfModel.amount;
                    isNonStandardAuto = false;
                }

                String slot = videoAdConfModel.slotId;
                int streamId = videoAdConfModel.resourceType;

                BiddingModel biddingModel = new BiddingModel(slot, streamId, coins, this.extInfo).setNon_standard_auto(isNonStandardAuto);

                ServiceLocator.get(BiddingService.class).jumpCpcInciteActivity(biddingModel, adData, biddingListener);
            }
        } else {

            // With no loaded ad, bidding starts now. requestBidding calls onIncite itself, so this
            // path returns here.
            requestBidding();
            return;
        }

        // Reached after the reward or CPC path, including a CPC ad with no video config.
        if (listener != null) listener.onIncite();
    }

    /**
     * Assigned in initViews and passed to every bidding call.
     */
    private BiddingListener biddingListener;

    /**
     * Returns this for chaining. A null config still reaches loadPatchAd, which then marks the
     * patch ready at once.
     */
    public LuckyEggDialog setData(CoinsPopupConfModel popupConf, int coins) {
        this.popupConf = popupConf;
        // Only these two sources change the title; any other source keeps the layout's title.
        if(source.equals("sign_sign")){
            titleText.setText("签到成功");
        }else if(source.equals("zero_user_read_reward")){
            titleText.setText("浏览完成，金币已发放");
        }
        // tipsTxt is parsed as HTML, and the guide animation shows only when it is present.
        if (popupConf != null && popupConf.videoAdConf != null && (!TextUtils.isEmpty(popupConf.videoAdConf.tipsTxt))) {
            subTitleText.setText(Html.fromHtml(popupConf.videoAdConf.tipsTxt));
            subTitleText.setVisibility(View.VISIBLE);
            guideLottie.setVisibility(View.VISIBLE);
        }
        if (popupConf != null) {
            if(!TextUtils.isEmpty(popupConf.extInfo)){
                extInfo = popupConf.extInfo;
            }
            // Shows the coins argument, not coinAmount; the span covers the whole number.
            SpannableStringBuilder content = new SpannableStringBuilder(coins + "");
            CoinSpanProvider spanProvider = CoinSpanProvider.get(getContext());
            content.setSpan(spanProvider.getSpan(), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            coinsText.setText(content);
            if (popupConf.videoAdConf != null) {
                actionLayout.setVisibility(View.VISIBLE);
                actionText.setText(popupConf.videoAdConf.btnTxt + "");
            } else {
                actionLayout.setVisibility(View.GONE);
            }
            if (popupConf.accountInfo != null) {
                cashText.setVisibility(View.VISIBLE);
                // Shows the coin balance in grey, then its cash value, both in 12 sp text: 12000
                // coins with balance 1.2 reads 12000≈1.2元.
                SpanText sequence = SpanText.create().append(popupConf.accountInfo.coins + "").textSize(12).textColor(context.getResources().getColor(R.color.tc_color_96999)).append("≈" + popupConf.accountInfo.balance + "元").textSize(12).textColor(context.getResources().getColor(R.color.color_ffbb00)).build();
                cashText.setText(sequence);
            } else {
                cashText.setVisibility(View.GONE);
            }
        }
        // Called last so the patch request sees the extInfo set above.
        loadPatchAd();
        Logger.info("qttTag", "updateAd " + extInfo);
        return this;
    }

    /**
     * The video countdown wins when its auto time is positive and the video button is visible;
     * otherwise the read_pup auto time is used, but only for hit_ab 1 or 2. A zero duration hides
     * both labels and starts nothing, so autoTime 0 with read_pup hit_ab 3 gives no timer.
     */
    private void startCountdown() {
        if (popupConf == null) return;
        int duration = 0;
        if (popupConf.videoAdConf != null && popupConf.videoAdConf.autoTime > 0 && actionLayout.getVisibility() == View.VISIBLE) {
            duration = popupConf.videoAdConf.autoTime;
            countdownText.setVisibility(View.VISIBLE);
            urlCountdownText.setVisibility(View.GONE);
        } else if (popupConf.read_pup != null && popupConf.read_pup.getAuto_time() > 0) {
            if (popupConf.read_pup.getHit_ab() == 1 || popupConf.read_pup.getHit_ab() == 2) {
                duration = popupConf.read_pup.getAuto_time();
                countdownText.setVisibility(View.GONE);
                urlCountdownText.setVisibility(View.VISIBLE);
            }
        }

        if (duration > 0) {
            startTimer(duration);
        } else {
            countdownText.setVisibility(View.GONE);
            urlCountdownText.setVisibility(View.GONE);
        }
    }

    private void startTimer(long seconds) {
        // Does nothing before both flags are set or after dismiss, so an early call has no effect;
        // a running timer is replaced, which restarts the count.
        if (!dataReady || !patchReady) return;
        if (dismissed) return;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        long totalMillis = seconds * 1000L;
        long interval = 500L;
        // Shows the full count at once, before the first tick.
        updateCountdownText(seconds);
        countDownTimer = new CountDownTimer(totalMillis, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the label never reads 0 while time remains: 4999 ms shows 5, and
                // 999 ms shows 1.
                long secondsRemaining = (millisUntilFinished / 1000) + 1;
                updateCountdownText(secondsRemaining);
            }

            @Override
            public void onFinish() {
                onCountdownFinished();
            }
        };
        countDownTimer.start();
    }

    @SuppressLint("SetTextI18n")
    private void updateCountdownText(long seconds) {
        // All three labels get the same count; only the visible ones are seen.
        String text = seconds + "s后自动观看";
        if (countdownText != null) countdownText.setText(text);
        if (urlCountdownText != null) urlCountdownText.setText(seconds + "s后自动进入内容页");
        if (guideCountdownText != null) guideCountdownText.setText(seconds + "s后自动观看");
    }

    private void onCountdownFinished() {
        if (dismissed) return;
        // Activity popups just close when their timer ends.
        if (popupConf != null && popupConf.isActivity()) {
            guideCountdownText.setVisibility(View.GONE);
            dismiss();
            return;
        }
        if (countdownText != null && countdownText.getVisibility() == View.VISIBLE) {
            countdownText.setVisibility(View.GONE);
            // Auto-plays only if the video countdown was the visible one. When the URL countdown
            // ends, the content page opens.
            playIncite("auto_incite_ad");
        } else if (urlCountdownText != null && urlCountdownText.getVisibility() == View.VISIBLE) {
            urlCountdownText.setVisibility(View.GONE);
            jumpToContentPage();
        }
    }

    @Override
    public void show() {
        dismissed = false;
        // Forces the content to show after 3 seconds even if the ads have not reported.
        handler.postDelayed(timeoutRunnable, 3000L);
        // Without a config, the window's show is not called here; only the data flag is set.
        if (popupConf == null) {
            dataReady = true;
            tryShowContent();
        } else {
            super.show();
            boolean shouldStart = false;
            // Returns early, so the delayed dismiss is skipped for activity popups.
            if (popupConf.isActivity()) {
                // Activity popups hide the video button and show the guide button with the
                // activity text and a 5-second timer.
                actionLayout.setVisibility(View.GONE);
                closeText.setText("");
                closeText.setEnabled(true);
                dataReady = true;
                int activityDelay = 5;
                guideLayout.setVisibility(View.VISIBLE);
                guideActionText.setText(popupConf.activity.txt);
                startTimer(activityDelay);
                tryShowContent();
                setCancelable(true);
                if (listener != null) listener.onShow();
                DataTracker.newInnoEvent().event("show").platform("android").page("CoinsDialog").module("Timer").action("lucky_egg_dialog_show").topic("log_newsfeedsdk_qtt_client").track();
                return;
            }
            if (popupConf.read_pup != null) {
                urlActionText.setText(popupConf.read_pup.getBtn_content());
                // hit_ab 1 shows a red URL button beside the video button; hit_ab 2 shows a yellow
                // one in place of the video button and starts its countdown now; other values hide
                // the URL button.
                if (popupConf.read_pup.getHit_ab() == 1) {
                    int c = Color.parseColor("#FF6060");
                    urlActionLayout.setVisibility(View.VISIBLE);
                    urlActionLayout.getHelper().setBackgroundColor(c).apply();
                    urlActionText.setTextColor(Color.parseColor("#FFFFFFFF"));
                    urlCountdownText.setTextColor(Color.parseColor("#FFFFFFFF"));
                    shouldStart = true;
                } else if (popupConf.read_pup.getHit_ab() == 2) {
                    int c = Color.parseColor("#FFDC25");
                    urlActionLayout.setVisibility(View.VISIBLE);
                    actionLayout.setVisibility(View.GONE);
                    urlActionLayout.getHelper().setBackgroundColor(c).apply();
                    urlActionText.setTextColor(Color.parseColor("#FF9F6124"));
                    urlCountdownText.setTextColor(Color.parseColor("#999F6124"));
                    startCountdown();
                } else {
                    urlActionLayout.setVisibility(View.GONE);
                    shouldStart = true;
                }
            } else {
                shouldStart = true;
            }
            // Both branches mark data ready and try to show; only shouldStart adds an earlier
            // startCountdown call, which startTimer ignores unless both flags are already set.
            if (!shouldStart) {
                dataReady = true;
                tryShowContent();
            } else {
                if (!shouldDelayShow()) startCountdown();
                dataReady = true;
                tryShowContent();
            }

            closeText.setText("");
            closeText.setEnabled(true);
            // The back key and cancel are allowed once the setup is done.
            setCancelable(true);
            if (listener != null) listener.onShow();
        }
        // Values of 1000 or less schedule nothing; 1500 dismisses 1.5 seconds after show.
        if (delayMillis > 1000) {
            getWindow().getDecorView().postDelayed(() -> {
                onDelayedDismiss();
            }, delayMillis);
        }
        DataTracker.newInnoEvent().event("show").platform("android").page("CoinsDialog").module("Timer").action("lucky_egg_dialog_show").topic("log_newsfeedsdk_qtt_client").track();
    }

    private void onDelayedDismiss() {
        dismiss();
    }

    /**
     * Set by the bidding listener's load callbacks; it is null after a failed load, which turns
     * the video button into a confirm button.
     */
    CpcFeedAd adData;
    @SuppressLint("CheckResult")
    public void loadPatchAd() {

        // Each early exit still marks the patch ready, so a missing slot, ad view or live activity
        // does not leave the dialog on its loading state.
        if (popupConf != null && popupConf.patchAdConf != null) {
            String slot = popupConf.patchAdConf.slotId;
            if (TextUtils.isEmpty(slot)) {

                patchReady = true;
                tryShowContent();
                return;
            }
            if (inciteAdView == null) {

                patchReady = true;
                tryShowContent();
                return;
            }
            Activity context = ActivityTracker.getInstance().getTopActivity();
            if (!ActivityUtils.isAlive(context)) {

                patchReady = true;
                tryShowContent();
                return;
            }
            Bundle patchExtra = new Bundle();
            // The bundle carries ad type 3 and the ext info; isMultiSdk 1 selects the multi-SDK
            // load.
            patchExtra.putInt("adType", 3);
            patchExtra.putString("incite_video_ext_info", extInfo);
            Logger.info("qttTag", "updateAd " + extInfo);
            // Success and error both set the patch flag, so the content waits for the load to
            // finish but not for a particular outcome.
            ServiceLocator.get(AdService.class).loadRewardVideoAd(context, slot, "", patchExtra, popupConf.patchAdConf.isMultiSdk == 1, null)
                    .subscribe(this::onPatchAdLoaded, this::onPatchAdError);
        } else {
            patchReady = true;
            tryShowContent();
        }
    }

    private void onPatchAdLoaded(CpcFeedAd cpcFeedAd) throws Exception {

        // Binds the loaded ad into the inline ad view before marking it ready.
        inciteAdView.bindAd(cpcFeedAd);
        patchReady = true;
        tryShowContent();
    }


    private void onPatchAdError(Throwable throwable) throws Exception {

        patchReady = true;
        tryShowContent();
        Log.d("updateAd", "getEncourageAd fail:" + throwable.toString());

    }
    // Forces the content to show if the ad data has not arrived in time
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Acts only if something is still pending, and sets both flags so tryShowContent
            // reveals whatever has arrived.
            if (!dataReady || !patchReady) {

                dataReady = true;
                patchReady = true;
                tryShowContent();
            }
        }
    };

    /**
     * Needs a video config and returns without onIncite when there is none. With isMultiSdk 1 it
     * runs bidding; otherwise it opens the incite activity with no preloaded ad.
     */
    private void requestBidding() {
        if (popupConf == null || popupConf.videoAdConf == null)
            return;

        CoinsPopupConfModel.VideoAdConfModel videoAdConfModel = popupConf.videoAdConf;
        String slot = videoAdConfModel.slotId;
        if (popupConf.videoAdConf.isMultiSdk == 1) {
            ServiceLocator.get(BiddingService.class).startBiddingAd(new BiddingModel(
                    slot, videoAdConfModel.resourceType, videoAdConfModel.amount, this.extInfo
            ).setJumpServer(true), true, biddingListener);
        } else {
            ServiceLocator.get(BiddingService.class).jumpCpcInciteActivity(new BiddingModel(
                    slot, videoAdConfModel.resourceType, videoAdConfModel.amount, this.extInfo
            ).setJumpServer(true), null, biddingListener);
        }
        if (listener != null) listener.onIncite();
    }

    @SuppressLint("SetTextI18n")
    private void updateAdUi() {
        // Restores the button from its loading state: stops the image animation and shows the
        // text.
        actionLayout.setClickable(true);
        actionImage.clearAnimation();
        actionImage.setVisibility(View.GONE);
        actionText.setVisibility(View.VISIBLE);
        if (adData != null) {
            // A positive auto coin goes into the label, so 30 gives 看视频再领30金币; otherwise the
            // config button text is used.
            coinAmount = 0;
            coinAmount = adData.getAutoCoin();
            // Restarts the countdown now that an ad is known; startTimer ignores it while the
            // patch flag is unset.
            startCountdown();
            if (coinAmount > 0 && !TextUtils.isEmpty("看视频再领%s金币")) {
                actionText.setText(String.format("看视频再领%s金币", coinAmount));
            } else if (popupConf != null && popupConf.videoAdConf != null) {
                actionText.setText(popupConf.videoAdConf.btnTxt);
            }
        } else {
            // With no ad, the button only confirms and dismisses, and its countdown label is
            // hidden.
            actionText.setText("我知道了");
            countdownText.setVisibility(View.GONE);
            actionLayout.setOnClickListener(this::onConfirmClick);
        }

    }


    private void onConfirmClick(View view) {
        dismiss();
    }

    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * onShow fires once show finishes setup for a non-null config; onIncite fires when a video or
     * bidding is started.
     */
    public interface DialogListener {
        void onShow();


        void onIncite();
    }

    private void initEnterAnimation() {
        // Scales the content up from 60% and fades it in from 40% opacity over 300 ms; showContent
        // starts it.
        animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(contentLayout, "scaleY", 0.6f, 1f))
                .with(ObjectAnimator.ofFloat(contentLayout, "scaleX", 0.6f, 1f))
                .with(ObjectAnimator.ofFloat(contentLayout, "alpha", 0.4f, 1f));
        animatorSet.setDuration(300);
    }

    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        closeText.setVisibility(View.VISIBLE);
        animatorSet.start();
    }


    @SuppressLint("CheckResult")
    private boolean shouldDelayShow() {
        return false;
    }
}
