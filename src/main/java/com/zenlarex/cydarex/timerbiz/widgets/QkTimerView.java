/*
 * Timer widget built from several Lottie layers: a progress layer (loadingView), a looping energy
 * layer, a one-shot completion burst and a coin-heart hint, plus text overlays for a timed reward
 * and a gold-egg counter. Construction inflates the layout and applies an optional skin gated by a
 * remote switch. Heavy animation loading is deferred until the first setProgress call triggers
 * loadAnimations. Reward methods play the completion burst and then pass popups to
 * RewardAnimationUtil when the skin supplied reward text or animation, or to RewardAnimator
 * otherwise. The rewardActive flag links showTimerReward, showTimeReward and playRewardAnimation.
 */
package com.zenlarex.cydarex.timerbiz.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.FloatRange;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.norvarel.cydarex.timercore.widgets.BaseTimerView;
import com.norvarel.cydarex.timercore.widgets.RewardAnimator;
import com.norvarel.cydarex.utils.CoinSpanProvider;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.cydarex.timerbiz.model.TimerStateManager;
import com.zenlarex.cydarex.timerbiz.model.local_.TimerRewardDisplay;
import com.zenlarex.cydarex.timerbiz.model.remote.TimerSkinModel;
import com.zenlarex.cydarex.timerbiz.util.FeatureSwitch;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class QkTimerView extends BaseTimerView {

    private LottieAnimationView energyView;
    private LottieAnimationView completeView;
    private LottieAnimationView loadingView;
    private LottieAnimationView billFingerView;
    private ImageView timeRewardBg;
    private ImageView maxGoldView;
    private TextView countdownText;
    private TextView coinRewardLabel;
    private TextView goldEggProgressText;
    private TimerSkinModel skinModel;
    /**
     * True from showTimerReward until showTimeReward. While set, playRewardAnimation hides the
     * countdown overlay and restores it when the burst ends.
     */
    private boolean rewardActive;
    /**
     * Source for the energy layer; replaced by the skin's timer image when the skin has one.
     */
    private String auxiliaryLoadingUrl = "https://static-oss.qutoutiao.net/json/timer_ui_loading_one_auxiliary.json";
    /**
     * Source for the progress layer; setTimerLoadingImage overrides it, but only if called before
     * loadAnimations runs.
     */
    private String loadingImageUrl = "https://static-oss.qutoutiao.net/json/timer_ui_loading_one.json";
    private String customRewardText;
    private String customRewardAnim;
    /**
     * Set after the coin-heart composition loads on the optimised path, so later show requests
     * skip the load.
     */
    private boolean coinHeartShown;
    /**
     * Makes setProgress trigger loadAnimations at most once; calling loadAnimations directly still
     * reloads.
     */
    private boolean animationsLoaded;
    /**
     * Selects the bundled asset instead of the remote burst in loadAnimations, so
     * setRedBagBoomEnable must come before the first load.
     */
    private boolean redBagBoomEnabled;
    /**
     * The latest requested hint visibility. The async load callback checks it, so a hide issued
     * while loading wins.
     */
    private boolean billFingerRequested;


    public QkTimerView(Context context, AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public QkTimerView(Context context) {
        this(context, null);
    }

    public QkTimerView(Context context,
                       AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.qk_timer_view, this);
        loadingView = findViewById(com.norvarel.cydarex.base.R.id.loading_view);
        energyView = findViewById(R.id.energy_view);
        completeView = findViewById(R.id.complete_view);
        timeRewardBg = findViewById(R.id.time_reward_bg);
        coinRewardLabel = findViewById(R.id.time_rewards_coin);
        countdownText = findViewById(R.id.time_rewards_time);
        billFingerView = findViewById(R.id.image_bill_finger);
        maxGoldView = findViewById(R.id.max_gold_view);
        goldEggProgressText = findViewById(R.id.tv_gold_egg_progress);
        // A scale of 0.5 halves the intrinsic size, and -1 is ValueAnimator.INFINITE, so the
        // progress and energy layers loop. The burst keeps its default repeat count and plays once
        // per call.
        loadingView.setScale(0.5f);
        loadingView.setRepeatCount(-1);
        energyView.setScale(0.5f);
        energyView.setRepeatCount(-1);
        completeView.setScale(0.5f);
        billFingerView.setScale(0.5f);


        //换肤前置
        FeaturesItemModel featuresItemModel = ServiceLocator
                .getService(SwitchQuery.class)
                .getFeature("timer_change_skin_switch");

        // The skin applies only when the switch exists with enable equal to 1; otherwise skinModel
        // stays null and the defaults remain.
        if (featuresItemModel != null &&
                featuresItemModel.enable == 1) {
            skinModel = TimerStateManager.getInstance().getSkinModel();
        }

        if (skinModel != null) {
            if (!TextUtils.isEmpty(skinModel.timerImage)) {
                auxiliaryLoadingUrl = skinModel.timerImage;
            }
            // If either value is non-empty, every reward popup goes to
            // RewardAnimationUtil.showCoinReward instead of RewardAnimator.
            customRewardText = skinModel.coinRewardText;
            customRewardAnim = skinModel.coinRewardAnim;
        }

        // Without the optimisation the coin-heart loads eagerly here; with it, the load waits
        // until setBillFingerVisible(true).
        if (!FeatureSwitch.isLottieOptEnabled()) {
            LottieCacheLoader.getInstance().loadCompositionWithCallback(
                    "https://static-oss.qutoutiao.net/cydarex/android/timer/coinheart.json",
                    billFingerView, null);
        }
        billFingerView.setRepeatMode(ValueAnimator.RESTART);
        billFingerView.setRepeatCount(Integer.MAX_VALUE);

        // The counter stays gone until updateGoldEggProgress is called.
        hideGoldEggProgress();
    }

    public void setTimerLoadingImage(String timerImage) {
        loadingImageUrl = timerImage;
    }

    /**
     * Both branches bind the same three sources to the same three views. The optimised branch
     * loads them one by one through the cache loader, and the other passes a URL-to-view map in a
     * single call.
     */
    public void loadAnimations() {
        String rewardUrl = redBagBoomEnabled
                ? "file:///android_asset/timer_red_bag_boom.json"
                : "https://static-oss.qutoutiao.net/json/timer_ui_coin_one.json";
        String loadingUrl = auxiliaryLoadingUrl;
        if (FeatureSwitch.isLottieOptEnabled()) {
            LottieCacheLoader.getInstance().loadComposition(loadingImageUrl, loadingView);
            LottieCacheLoader.getInstance().loadCompositionWithCallback(loadingUrl, energyView, null);
            LottieCacheLoader.getInstance().loadCompositionWithCallback(rewardUrl, completeView, null);
        } else {
            Map<String, LottieAnimationView> playMap = new HashMap<>();
            playMap.put(loadingUrl, energyView);
            playMap.put(rewardUrl, completeView);
            playMap.put(loadingImageUrl, loadingView);
            LottieCacheLoader.getInstance().loadCompositions(playMap);
        }
        // Set once the loads are issued, not when they finish, so setProgress never requests them
        // a second time.
        animationsLoaded = true;
    }

    /**
     * Progress is a fraction from 0 to 1. At 1 or more the energy loop pauses; below 1 it restarts
     * if idle. The progress layer is set to the fraction directly, so 0.25 shows it a quarter
     * through.
     */
    @Override
    public void setProgress(@FloatRange(from = 0.0, to = 1.0) float progress) {
        if (!animationsLoaded) {
            loadAnimations();
        }
        //更新能量条
        if (progress >= 1) {
            energyView.pauseAnimation();
        } else if (!energyView.isAnimating()) {
            energyView.playAnimation();
        }
        //更新进度条
        loadingView.setProgress(progress);
    }

    @Override
    public void showReward(int reward, int progress) {
        // A zero or negative reward shows nothing, not even the burst.
        if (reward <= 0) {
            return;
        }
        // Exceptions from the popup helpers are printed and swallowed, so a failed popup leaves
        // the widget running.
        try {
            playCompleteAnimation();
            if (!TextUtils.isEmpty(customRewardText) || !TextUtils.isEmpty(customRewardAnim)) {
                RewardAnimationUtil
                        .showCoinReward(getContext(), container, loadingView, reward, customRewardText, customRewardAnim);
            } else {
                RewardAnimator.showRewardPopup(getContext(), container, loadingView, reward, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playCompleteAnimation() {
        if (completeView != null) {
            completeView.playAnimation();
        }
    }

    @Override
    public void startAnimation() {
        energyView.resumeAnimation();
    }

    @Override
    public void stopAnimation() {
        energyView.pauseAnimation();
    }

    @Override
    public View getLoadingView() {
        return loadingView;
    }

    /**
     * Ignored unless there is time left and a positive count. A valid display enters reward mode,
     * fills the coin label and writes the countdown.
     */
    public void showTimerReward(TimerRewardDisplay rewardDisplay) {
        if (rewardDisplay == null || rewardDisplay.lastTime <= 0 || rewardDisplay.count <= 0) {
            return;
        }

        rewardActive = true;
        setRewardMode(true);
        showCoinReward(rewardDisplay.count, rewardDisplay.multiple);
        showCountdown(rewardDisplay.lastTime);
    }

    /**
     * Reward mode swaps the energy layer and burst for a static background; leaving it resumes the
     * energy loop and shows both again.
     */
    private void setRewardMode(boolean rewardMode) {
        timeRewardBg.setVisibility(rewardMode ? VISIBLE : GONE);
        completeView.setVisibility(rewardMode ? INVISIBLE : VISIBLE);
        if (rewardMode) {
            timeRewardBg.setBackgroundResource(R.mipmap.time_rewards_bg);
            energyView.pauseAnimation();
            energyView.setVisibility(INVISIBLE);
        } else {
            energyView.resumeAnimation();
            energyView.setVisibility(VISIBLE);
        }
    }

    /**
     * A multiple above 1 replaces the count with the multiple plus a suffix in bold yellow with a
     * glow, so count 50 with multiple 3 shows the 3 form; otherwise "+50" is shown in white with
     * the coin span.
     */
    private void showCoinReward(int count, int multiple) {
        coinRewardLabel.setVisibility(VISIBLE);

        String str = "+" + count;
        if (multiple > 1) {
            str = multiple + "倍";
            coinRewardLabel.setShadowLayer(1, 0, 0, Color.parseColor("#FFFCFFBA"));
            coinRewardLabel.setTextColor(Color.parseColor("#FFFFE057"));
            coinRewardLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            coinRewardLabel.setText(str);
        } else {
            // The style is reset here because the same label may last have shown a multiple.
            coinRewardLabel.setShadowLayer(0, 0, 0, 0);
            coinRewardLabel.setTextColor(Color.parseColor("#FFFFFFFF"));
            coinRewardLabel.setTypeface(Typeface.create(coinRewardLabel.getTypeface(), Typeface.NORMAL));
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
            spannableStringBuilder.setSpan(CoinSpanProvider.getInstance(getContext()).getCoinSpan(), 0, spannableStringBuilder.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            coinRewardLabel.setText(spannableStringBuilder);
        }

    }

    /**
     * Negative times are ignored; zero still shows 00:00.
     */
    public void showCountdown(long leftTime) {
        if (leftTime < 0) {
            return;
        }

        countdownText.setVisibility(VISIBLE);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(formatCountdown(leftTime));
        spannableStringBuilder.setSpan(CoinSpanProvider.getInstance(getContext()).getCountdownSpan(), 0, spannableStringBuilder.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        countdownText.setText(spannableStringBuilder);
    }

    /**
     * Ends the timed reward: clears rewardActive and the overlays, then pops up rewardCount ×
     * progress, so 10 and 3 give 30.
     */
    public void showTimeReward(int rewardCount, int progress) {
        rewardActive = false;
        setRewardMode(false);
        coinRewardLabel.setVisibility(GONE);
        countdownText.setVisibility(GONE);

        playCompleteAnimation();
        if (!TextUtils.isEmpty(customRewardText) || !TextUtils.isEmpty(customRewardAnim)) {
            RewardAnimationUtil.showCoinReward(getContext(), container, loadingView, rewardCount * progress, customRewardText, customRewardAnim);
        } else {
            RewardAnimator
                    .playRewardAnimation(getContext(), container,
                            "https://static-oss.qutoutiao.net/json/time_rewards.json",
                            loadingView);
            RewardAnimator.showCountPopup(getContext(), container, rewardCount * progress, loadingView);
        }
    }

    /**
     * Unlike setRewardMode, this toggles only the overlay views and leaves the energy and burst
     * layers untouched.
     */
    private void setTimeRewardsCountDownVisible(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        timeRewardBg.setVisibility(visibility);
        coinRewardLabel.setVisibility(visibility);
        countdownText.setVisibility(visibility);
    }

    /**
     * Milliseconds are truncated to whole seconds, split into minutes and seconds, and each part
     * padded to two digits. 125500 ms gives 125 s, shown as "02:05". Minutes above 99 keep all
     * their digits, so 6000000 ms gives "100:00".
     */
    private String formatCountdown(long leftTime) {
        StringBuilder countdown = new StringBuilder();
        long m = TimeUnit.MILLISECONDS.toSeconds(leftTime) / 60;
        int s = (int) (TimeUnit.MILLISECONDS.toSeconds(leftTime) % 60);
        if (m < 10) {
            countdown.append("0");
        }
        countdown.append(m);
        countdown.append(":");
        if (s < 10) {
            countdown.append("0");
        }
        countdown.append(s);
        return countdown.toString();
    }

    /**
     * Plays the burst, a halo and a remaining-cooldown coin popup together, then a count popup for
     * count × progress; coinGold goes only to the remaining-coin popup.
     */
    public void playRewardAnimation(int count, final int progress, int coinGold) {
        if (rewardActive) {
            /**隐藏宝箱倒计时的文案*/
            setTimeRewardsCountDownVisible(false);
        }

        playCompleteAnimation();
        // The restore listener is attached only while the burst is running, and it removes itself
        // on the first end so later plays don't fire it again.
        if (completeView.isAnimating()) {
            completeView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    completeView.removeAnimatorListener(this);
                    if (rewardActive) {
                        /*展示宝箱倒计时文案*/
                        setTimeRewardsCountDownVisible(true);
                    }
                }
            });
        }

        /*显示金色光环的动画*/
        RewardAnimationUtil
                .showRewardHalo(getContext(), container, loadingView, this,
                        "https://static-oss.qutoutiao.net/json/timer_rewards_halo.json");

        /** 显示剩余冷却时间获取的金币*/
        RewardAnimationUtil.showRewardMultipleCoinWithRemaining(getContext(), container, loadingView, progress, coinGold);

        if (!TextUtils.isEmpty(customRewardText) || !TextUtils.isEmpty(customRewardAnim)) {
            RewardAnimationUtil.showCoinReward(getContext(), container, loadingView, count * progress, customRewardText, customRewardAnim);
        } else {
            RewardAnimator.showCountPopup(getContext(), container, count * progress, loadingView);
        }
    }


    /**
     * The request is recorded first so the async load below can tell whether the hint is still
     * wanted when it completes.
     */
    public void setBillFingerVisible(boolean visible) {
        billFingerRequested = visible;
        if (visible) {
            // On the optimised path the hint loads on demand only until the first load completes.
            // After that, or without the optimisation, it shows at once and replaces the energy
            // layer.
            if (FeatureSwitch.isLottieOptEnabled() && !coinHeartShown) {
                LottieCacheLoader.getInstance().loadCompositionWithCallback(
                        "https://static-oss.qutoutiao.net/cydarex/android/timer/coinheart.json",
                        billFingerView, new LottieCacheLoader.LoadCallback() {
                            @Override
                            public void onLoaded() {
                                coinHeartShown = true;
                                if (!billFingerRequested) {
                                    return;
                                }
                                billFingerView.setVisibility(VISIBLE);
                                energyView.setVisibility(INVISIBLE);
                                billFingerView.playAnimation();
                            }
                        });
            } else {
                billFingerView.setVisibility(VISIBLE);
                energyView.setVisibility(INVISIBLE);
                billFingerView.playAnimation();

            }
        } else {
            // Hiding cancels playback and brings the energy layer back.
            billFingerView.cancelAnimation();
            billFingerView.setVisibility(INVISIBLE);
            energyView.setVisibility(VISIBLE);
        }
    }

    private void setTimerInvisible(boolean invisible) {
        loadingView.setVisibility(invisible ? INVISIBLE : VISIBLE);
        energyView.setVisibility(invisible ? INVISIBLE : VISIBLE);
        completeView.setVisibility(invisible ? INVISIBLE : VISIBLE);
    }

    /**
     * 控制max_gold图片的显示与隐藏
     */
    public void setMaxGoldVisible(boolean visible, boolean isGrey) {
        // While the max-gold image shows, the three timer layers are made invisible rather than
        // gone, so the layout keeps their space.
        if (visible) {
            setTimerInvisible(true);
            maxGoldView.setVisibility(VISIBLE);
            maxGoldView.setImageResource(isGrey ? R.mipmap.icon_max_gold_grey : R.mipmap.icon_max_gold);
        } else {
            setTimerInvisible(false);
            maxGoldView.setVisibility(GONE);
        }
    }

    /**
     * The top margin is reset to -7dp on every call, and current 3 with total 5 shows "3/5". A
     * total of zero or less still sets the text but keeps the counter invisible with its space
     * reserved.
     */
    public void updateGoldEggProgress(int current, int total) {
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) goldEggProgressText.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.dpToPx(-7.0f);
        goldEggProgressText.setLayoutParams(layoutParams);
        goldEggProgressText.setText(String.format(Locale.getDefault(), "%d/%d", current, total));
        if (total > 0) {
            goldEggProgressText.setVisibility(VISIBLE);
        } else {
            goldEggProgressText.setVisibility(INVISIBLE);
        }
    }

    public void hideGoldEggProgress() {
        goldEggProgressText.setVisibility(GONE);
    }

    /**
     * Disabling gives the burst a 5dp bottom margin; enabling removes it, and the flag also
     * chooses which burst source the next loadAnimations uses.
     */
    public void setRedBagBoomEnable(boolean enable) {
        /** 控制资源爆开的动画的中心位置*/
        redBagBoomEnabled = enable;
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) completeView.getLayoutParams();
        if (!enable) {
            layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        } else {
            layoutParams.bottomMargin = 0;
        }
        completeView.setLayoutParams(layoutParams);
    }

}
