/*
 * Draws a timer from stacked Lottie layers plus a countdown reward badge, a max-gold icon and a
 * task progress label. The layers are a loading ring driven by progress, an energy loop, a
 * completion burst and a finger animation. Animation JSON is loaded lazily through
 * LottieAnimationLoader on the first setProgress call, so setTimerLoadingImage and the red-bag
 * flag must be set before then. When the skin switch is on, a skin can replace the energy
 * animation and send every reward popup through RewardAnimations' custom coin reward instead of
 * RewardAnimator's defaults. rewardActive connects the badge state to playRewardAnim, which hides
 * the badge around the completion burst and restores it.
 */
package com.norvarel.cydarex.timerbiz.widgets;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.norvarel.feed.news.R;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.norvarel.cydarex.timerbiz.model.TimerStateManager;
import com.norvarel.cydarex.timerbiz.model.local_.RewardDisplay;
import com.zenlarex.cydarex.timerbiz.model.remote.TimerSkinModel;
import com.norvarel.cydarex.timerbiz.utils.FeatureSwitch;
import com.norvarel.cydarex.timercore.widgets.BaseTimerView;
import com.norvarel.cydarex.timercore.widgets.RewardAnimator;
import com.norvarel.cydarex.utils.CoinSpanProvider;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class QkTimerView extends BaseTimerView {

    /**
     * This is the default energy-layer animation. initViews replaces it with the skin's timerImage
     * when that is non-empty.
     */
    private String auxiliaryUrl = "https://static-oss.qutoutiao.net/json/timer_ui_loading_one_auxiliary.json";
    private LottieAnimationView loadingAnim;
    private LottieAnimationView energyAnim;
    private LottieAnimationView completeAnim;

    private String loadingImageUrl = "https://static-oss.qutoutiao.net/json/timer_ui_loading_one.json";

    private ImageView rewardBg;
    private TextView rewardCoinText;
    private TextView rewardTimeText;
    private boolean rewardActive; // 倒计时奖励
    private TimerSkinModel skinModel;

    /**
     * Set once the finger composition has loaded in the optimized path, so later activations play
     * it without loading it again.
     */
    private boolean coinHeartPlayed;
    /**
     * Holds the latest value passed to setCoinHeartActive. A load that finishes after a
     * deactivation checks it and shows nothing.
     */
    private boolean coinHeartRequested;
    private LottieAnimationView fingerAnim;
    private ImageView maxGoldView;

    private TextView progressText;

    private boolean animationsLoaded;
    private boolean redBagBoomEnabled;
    /**
     * Text and animation supplied by the skin. When both are empty, reward popups use
     * RewardAnimator's default path.
     */
    private String coinRewardText;
    private String coinRewardAnim;

    public QkTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public QkTimerView(Context context) {
        this(context, null);
    }

    public QkTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.qk_timer_view, this);

        loadingAnim = findViewById(R.id.loading_view);
        energyAnim = findViewById(R.id.energy_view);
        completeAnim = findViewById(R.id.complete_view);
        rewardBg = findViewById(R.id.time_reward_bg);
        rewardCoinText = findViewById(R.id.time_rewards_coin);
        rewardTimeText = findViewById(R.id.time_rewards_time);
        fingerAnim = findViewById(R.id.image_bill_finger);
        maxGoldView = findViewById(R.id.max_gold_view);
        progressText = findViewById(R.id.tv_gold_egg_progress);

        // Every Lottie layer is drawn at half scale. Only the loading and energy layers loop; the
        // completion burst plays once per trigger.
        loadingAnim.setScale(0.5f);
        loadingAnim.setRepeatCount(ValueAnimator.INFINITE);
        energyAnim.setScale(0.5f);
        energyAnim.setRepeatCount(ValueAnimator.INFINITE);
        completeAnim.setScale(0.5f);

        fingerAnim.setScale(0.5f);

        //先根据开关判断 是否走皮肤逻辑
        FeaturesItemModel feature = ServiceLocator.getService(SwitchQuery.class).getFeature("timer_change_skin_switch");
        // The skin is read only when the remote switch exists and its enable value is 1. Otherwise
        // skinModel stays null and every skin-dependent field keeps its default.
        if (feature != null && feature.enable == 1) {
            skinModel = TimerStateManager.getInstance().getSkin();
        }

        if (skinModel != null) {
            //辅助动画
            auxiliaryUrl = TextUtils.isEmpty(skinModel.timerImage) ? auxiliaryUrl : skinModel.timerImage;
            coinRewardText = skinModel.coinRewardText;
            coinRewardAnim = skinModel.coinRewardAnim;
        }

        // Without the Lottie optimization, the finger animation is loaded here at construction.
        // With it, loading waits until setCoinHeartActive(true).
        if (!FeatureSwitch.isLottieOptEnabled()) {
            LottieAnimationLoader.getInstance().loadAnimation(
                    "https://static-oss.qutoutiao.net/cydarex/android/timer/coinheart.json", fingerAnim, null);
        }
        fingerAnim.setRepeatMode(ValueAnimator.RESTART);
        fingerAnim.setRepeatCount(Integer.MAX_VALUE);

        hideProgress(); // 初始不显示
    }

    public void setTimerLoadingImage(String url) {
        loadingImageUrl = url;
    }

    /**
     * The completion asset is chosen here from redBagBoomEnabled: a bundled asset or a remote one.
     * Changing the flag later only changes the margin. In the non-optimized path, views are keyed
     * by URL, so when two URLs are equal only the last view put for that URL is loaded.
     */
    public void loadAnimations() {
        String completeUrl = redBagBoomEnabled ? "file:///android_asset/timer_red_bag_boom.json" :
                "https://static-oss.qutoutiao.net/json/timer_ui_coin_one.json";
        String auxUrl = auxiliaryUrl;
        if (FeatureSwitch.isLottieOptEnabled()) {
            LottieAnimationLoader.getInstance().loadAnimationView(loadingImageUrl, loadingAnim);
            LottieAnimationLoader.getInstance().loadAnimation(auxUrl, energyAnim, null);
            LottieAnimationLoader.getInstance().loadAnimation(completeUrl, completeAnim, null);
        } else {
            Map<String, LottieAnimationView> urlViewMap = new HashMap<>();
            urlViewMap.put(auxUrl, energyAnim);
            urlViewMap.put(completeUrl, completeAnim);
            urlViewMap.put(loadingImageUrl, loadingAnim);
            LottieAnimationLoader.getInstance().loadAnimations(urlViewMap);
        }

        animationsLoaded = true;
    }

    @Override
    public void setProgress(@FloatRange(from = 0.0, to = 1.0) float progress) {
        // The first progress update loads every composition, so the loading URL and the red-bag
        // flag must be set before it.
        if (!animationsLoaded) {
            loadAnimations();
        }
        // At 1 or above, the energy loop pauses. Below 1 it is started only if it is not already
        // running. The ring frame follows progress directly: 0.4 shows 40% of its timeline.
        if (progress >= 1) {
            energyAnim.pauseAnimation();
        } else if (!energyAnim.isAnimating()) {
            energyAnim.playAnimation();
        }
        loadingAnim.setProgress(progress);
    }

    @Override
    public void showReward(int reward, int multiple) {
        // Rewards of zero or less are ignored. Exceptions from the popup helpers are caught and
        // printed so they do not reach the caller.
        if (reward <= 0) return;
        try {
            // Plays the completion burst before the popup. The default popup is always given a
            // multiplier of 1 here.
            resetCompleteAnim();
            if (TextUtils.isEmpty(coinRewardText) && TextUtils.isEmpty(coinRewardAnim)) {
                RewardAnimator.showRewardPopup(getContext(), container, loadingAnim, reward, 1);
            } else {
                RewardAnimations.showCoinReward(getContext(), container, loadingAnim, reward, coinRewardText, coinRewardAnim);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the completion animation; it does not return the view to an idle state. showReward,
     * hideReward and playRewardAnim all use it as their shared trigger, and a null view is
     * skipped.
     */
    public void resetCompleteAnim() {
        if (completeAnim != null) {
            completeAnim.playAnimation();
        }
    }

    @Override
    public void startAnimation() {
        energyAnim.resumeAnimation();
    }

    @Override
    public void stopAnimation() {
        energyAnim.pauseAnimation();
    }

    @Override
    public View getLoadingView() {
        return loadingAnim;
    }

    /**
     * 显示时长奖励
     */
    public void showRewardInfo(RewardDisplay reward) {
        // Nothing changes unless the reward has both a positive expireTime and a positive count.
        // expireTime is then formatted by showCountdown as a duration in milliseconds.
        if (reward == null || reward.expireTime <= 0 || reward.count <= 0) {
            return;
        }
        rewardActive = true;
        setRewardVisible(true);
        showCoinReward(reward.count, reward.multiple);
        showCountdown(reward.expireTime);
    }

    /**
     * Showing the badge hides the completion layer while keeping its space, and pauses and hides
     * the energy loop. Hiding the badge reverses both and resumes the energy loop from where it
     * paused.
     */
    private void setRewardVisible(boolean visible) {
        rewardBg.setVisibility(visible ? View.VISIBLE : View.GONE);
        completeAnim.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        if (visible) {
            rewardBg.setBackgroundResource(R.drawable.time_rewards_bg);
            energyAnim.pauseAnimation();
            energyAnim.setVisibility(INVISIBLE);
        } else { // 重置状态
            energyAnim.resumeAnimation();
            energyAnim.setVisibility(VISIBLE);
        }
    }

    /**
     * With a multiplier above 1, the label shows only the multiplier. For example, count 50 with
     * multiple 3 shows "3倍" in bold yellow with a glow. Otherwise it shows "+50" with the coin
     * span over the whole text.
     */
    private void showCoinReward(int count, int multiple) {
        rewardCoinText.setVisibility(VISIBLE);
        String text = "+" + count;
        if (multiple > 1) {
            text = multiple + "倍";
            rewardCoinText.setShadowLayer(1, 0, 0, Color.parseColor("#FFFCFFBA"));
            rewardCoinText.setTextColor(Color.parseColor("#FFFFE057"));
            rewardCoinText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            rewardCoinText.setText(text);
        } else {
            // The TextView is reused between calls, so shadow, color and bold set by the
            // multiplier branch are reset here.
            rewardCoinText.setShadowLayer(0, 0, 0, 0);
            rewardCoinText.setTextColor(Color.parseColor("#FFFFFFFF"));
            rewardCoinText.setTypeface(Typeface.create(rewardCoinText.getTypeface(), Typeface.NORMAL));
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.setSpan(CoinSpanProvider.get(getContext()).getCoinSpan(), 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            rewardCoinText.setText(builder);
        }
    }

    public void showCountdown(long leftTime) {
        if (leftTime >= 0) {
            rewardTimeText.setVisibility(VISIBLE);
            CharSequence text = formatCountdown(leftTime);
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.setSpan(CoinSpanProvider.get(getContext()).getTimeSpan(), 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            rewardTimeText.setText(builder);
        }
    }

    /**
     * 不显示倒计时奖励
     *
     * @param coins 金币数
     */
    public void hideReward(int coins, int multiple) {
        // Ends the countdown reward: the badge and both texts are hidden and the energy loop
        // resumes. The payout shown is coins times multiple, so 20 coins at multiple 2 show 40.
        // The default path also plays a remote rewards animation before the count popup.
        rewardActive = false;
        setRewardVisible(false);
        rewardCoinText.setVisibility(GONE);
        rewardTimeText.setVisibility(GONE);
        resetCompleteAnim();
        if (TextUtils.isEmpty(coinRewardText) && TextUtils.isEmpty(coinRewardAnim)) {
            RewardAnimator.playRewardAnimation(getContext(), container, "https://static-oss.qutoutiao.net/json/time_rewards.json", loadingAnim);
            RewardAnimator.showCountPopup(getContext(), container, coins * multiple, loadingAnim);
        } else {
            RewardAnimations.showCoinReward(getContext(), container, loadingAnim, coins * multiple, coinRewardText, coinRewardAnim);
        }
    }

    /**
     * Unlike setRewardVisible, this toggles only the badge and its texts and leaves the animation
     * layers alone, so playRewardAnim can hide the badge for a short time.
     */
    private void setTimeRewardsCountDownVisible(boolean visible) {
        rewardBg.setVisibility(visible ? VISIBLE : GONE);
        rewardCoinText.setVisibility(visible ? VISIBLE : GONE);
        rewardTimeText.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 格式化倒计时中的时间
     */
    private String formatCountdown(long millis) {
        // Minutes are not capped at 59 and hours are never split off. For example, 125000 ms gives
        // 125 s, which is minutes 2 and seconds 5, printed "02:05". 6000000 ms prints "100:00".
        // Sub-second remainders are truncated.
        StringBuilder text = new StringBuilder();
        long totalSeconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        long minutes = totalSeconds / 60;
        if (minutes < 10) text.append("0");
        long seconds = totalSeconds % 60;
        text.append(minutes).append(":");
        if (seconds < 10) text.append("0");
        text.append(seconds);
        return text.toString();
    }

    /**
     * 显示奖励动画
     */
    public void playRewardAnim(final int count, int multiple, int multipleType) {
        // The badge is hidden while the completion burst plays. A one-shot listener removes itself
        // when the burst ends and shows the badge again only if the reward is still active. If
        // hideReward runs during playback, the badge stays hidden.
        if (rewardActive) {
            setTimeRewardsCountDownVisible(false);
        }
        resetCompleteAnim();
        if (completeAnim.isAnimating()) {
            completeAnim.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    completeAnim.removeAnimatorListener(this);
                    if (rewardActive) {
                        setTimeRewardsCountDownVisible(true);
                    }
                }
            });
        }
        // The halo, the multiplier badge and a count popup are layered on top. The count shown is
        // count times multiple, so 30 at multiple 2 shows 60; with a skin reward, the skin's coin
        // reward is used instead.
        RewardAnimations.showRewardHalo(getContext(), container, loadingAnim, this,
                "https://static-oss.qutoutiao.net/json/timer_rewards_halo.json");
        RewardAnimations.showMultipleCoinWithCount(getContext(), container, loadingAnim, multiple, multipleType);
        if (TextUtils.isEmpty(coinRewardText) && TextUtils.isEmpty(coinRewardAnim)) {
            RewardAnimator.showCountPopup(getContext(), container, count * multiple, loadingAnim);
        } else {
            RewardAnimations.showCoinReward(getContext(), container, loadingAnim, count * multiple, coinRewardText, coinRewardAnim);
        }
    }

    /**
     * LoadingView切换时的效果
     *
     * @param isReady true: 金币手状态 false: 能量圈状态
     */
    public void setCoinHeartActive(boolean isReady) {
        // The request is stored first so the load callback below can tell whether the finger is
        // still wanted when the load finishes.
        coinHeartRequested = isReady;
        if (isReady) {
            // In the optimized path, the first activation loads the composition and shows the
            // finger only once it has loaded. Later activations, and the non-optimized path whose
            // composition was loaded in initViews, swap the finger in at once.
            if (FeatureSwitch.isLottieOptEnabled() && !coinHeartPlayed) {
                LottieAnimationLoader.getInstance().loadAnimation("https://static-oss.qutoutiao.net/cydarex/android/timer/coinheart.json", fingerAnim, new LottieAnimationLoader.LoadCallback() {
                    @Override
                    public void onLoaded() {
                        coinHeartPlayed = true;
                        if (!coinHeartRequested) {
                            return;
                        }
                        fingerAnim.setVisibility(VISIBLE);
                        energyAnim.setVisibility(INVISIBLE);
                        fingerAnim.playAnimation();
                    }
                });
            } else {
                fingerAnim.setVisibility(VISIBLE);
                energyAnim.setVisibility(INVISIBLE);
                fingerAnim.playAnimation();
            }
        } else {
            fingerAnim.cancelAnimation();
            fingerAnim.setVisibility(INVISIBLE);
            energyAnim.setVisibility(VISIBLE);
        }
    }

    private void setTimerInvisible(boolean invisible) {
        loadingAnim.setVisibility(invisible ? INVISIBLE : VISIBLE);
        energyAnim.setVisibility(invisible ? INVISIBLE : VISIBLE);
        completeAnim.setVisibility(invisible ? INVISIBLE : VISIBLE);
    }

    /**
     * 金币达到上限
     */
    public void setMaxGoldState(boolean isMax, boolean isLoading) {
        // At the limit, all three ring layers become invisible but keep their space, and the grey
        // icon is used while loading. Leaving the limit restores the layers and removes the icon
        // from the layout.
        if (isMax) {
            setTimerInvisible(true);
            maxGoldView.setVisibility(VISIBLE);
            maxGoldView.setImageResource(isLoading ? R.drawable.icon_max_gold_grey : R.drawable.icon_max_gold);
        } else {
            setTimerInvisible(false);
            maxGoldView.setVisibility(GONE);
        }
    }

    /**
     * 金币任务进度
     */
    public void updateProgress(int progress, int max) {
        // The label is pulled up 7dp on every call. For example, (3, 10) shows "3/10". When max is
        // 0 or less, the text is still set but the label is made invisible and keeps its space,
        // whereas hideProgress removes it from the layout.
        MarginLayoutParams lp = (MarginLayoutParams) progressText.getLayoutParams();
        lp.topMargin = ScreenUtil.dp2px(-7.0f);
        progressText.setLayoutParams(lp);
        progressText.setText(String.format(Locale.getDefault(), "%d/%d", progress, max));
        if (max > 0) {
            progressText.setVisibility(VISIBLE);
        } else {
            progressText.setVisibility(INVISIBLE);
        }
    }

    public void hideProgress() {
        progressText.setVisibility(GONE);
    }

    public void setRedBagBoomEnable(boolean enable) {
        redBagBoomEnabled = enable;
        MarginLayoutParams lp = (MarginLayoutParams) completeAnim.getLayoutParams();
        // Without the red-bag effect the completion layer gets a 5dp bottom margin; with it the
        // margin is 0.
        if (!enable) {
            lp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics());
        } else {
            lp.bottomMargin = 0;
        }
        completeAnim.setLayoutParams(lp);
    }
}
