/*
 * A tipping button that, when tapped or long-pressed, lays an animated reward overlay over the top
 * activity's content container: a running tap counter built from digit images, bursts of coins on
 * random arcs, encouragement badges at growing intervals, and finally an author thank-you card,
 * after which the overlay is torn down. Callers run configure first, then optionally setAvatarUrl,
 * setOffset and preloadImages, and release when done. Single taps each advance the count and
 * restart a 1.5s timer whose expiry shows the author card. A long press instead starts a
 * Handler-driven loop that keeps advancing while the finger stays down and ends when it lifts or
 * maxTaps is reached. Progress, the final total and the press duration go to the NoticeListener,
 * and resetReward restores counters and clickability.
 */
package com.zenlarex.cydarex.content.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.ui.imageloader.ImageLoader;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.zenlarex.cydarex.content.app.AppContextHolder2;
import com.zenlarex.cydarex.content.model.AuthorFeedBackTips;
import com.zenlarex.cydarex.content.model.RewardFreeNumConfigModel;
import com.zenlarex.cydarex.content.supportap.ContentSwitch;
import com.zenlarex.cydarex.content.utils.ContentUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Clickability doubles as a lock: it is switched off while a long-press combo or the author card
 * runs, so onRewardClick and onRewardLongClick ignore input, and resetReward switches it back on.
 */
public class GlobalRewardAnimationView extends ConstraintLayout {

    /**
     * 底部bar打赏
     */
    private int barType = 0;
    /**
     * 左右对齐
     */
    private int alignment = 1;
    /**
     * 打赏类型设置，可以这样调用：setRewardModel(GlobalRewardModel)
     */
    public int rewardType = 1;

    /**
     * 全局打赏
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GlobalRewardModel {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface GlobalRewardFrom {
        int COMMENT = 0;//评论打赏
        int CONTENT_LEFT = 1;//内容左边打赏
        int CONTENT_CENTER = 2;//内容中间打赏
        int SHORT_VIDEO = 3;//小视频打赏
    }

    /**
     * Overwrites the type given to configure; in performTap and onRewardLongClick, 1 allows both
     * taps and long-press combos, 2 animates only the first tap, and 3 never animates.
     */
    public void setRewardModel(@GlobalRewardModel int model) {
        this.rewardType = model;
    }

    /**
     * Codes the RewardHandler acts on: MESSAGE_REWARD drives the next combo step, while
     * MESSAGE_AUTHOR and MESSAGE_HIDE both lead to showAuthor.
     */
    private static final int MESSAGE_REWARD = 100;
    private static final int MESSAGE_AUTHOR = 101;
    private static final int MESSAGE_HIDE = 102;
    /**
     * Content container of the top activity, found on the first tap and kept; the overlay is added
     * to it and removed again in resetReward.
     */
    private ViewGroup contentContainer;
    /**
     * Root of the inflated overlay; null between sessions, because resetReward drops it and
     * showRewardLayer inflates a fresh one on the next first tap.
     */
    private RelativeLayout rewardContainer;

    /**
     * Extra shift set by setOffset: offsetX moves the coin row and badges sideways, and offsetY is
     * folded into rewardOffsetY.
     */
    private int offsetX;
    private int offsetY;

    /**
     * Created in configure and nulled in release; every send checks it for null, so no timers are
     * queued before configure or after release.
     */
    private Handler handler;
    private Random random;

    /**
     * 打赏的数字
     */
    private int rewardAmount;
    /**
     * Upper bound on taps in one session; performTap ignores taps past it and the combo loop ends
     * when it is reached.
     */
    private int maxTaps;
    /**
     * True only during a long-press combo; it changes coin delays, badge choice, which author list
     * is used and how the session ends without a card.
     */
    private boolean comboMode;
    /**
     * Time of the last ACTION_DOWN; the gap from it to the moment of reporting is passed to the
     * callback as the press duration.
     */
    private long pressTime;
    private NoticeListener callback;
    private boolean initialized;

    /**
     * Whether a finger is still on the view, updated on every touch event; the combo loop takes
     * another step only while this is true.
     */
    private boolean touchActive = false;

    /**
     * Taps counted in the current session, 1 after the first advance; it drives the digits, coin
     * bursts, badges and the total reported in showAuthor.
     */
    private int tapCount = 0;

    /**
     * Loaded into the author card's head image.
     */
    private String avatarUrl;
    /**
     * Feature config read in configure; it supplies the amount picture, badge images and author
     * images. When it is null the defaults stay and getAuthorPic returns an empty string, so no
     * author card appears.
     */
    private RewardFreeNumConfigModel config;
    /**
     * These views are looked up each time the overlay is inflated: the amount picture, the row of
     * digit images and a fixed image.
     */
    private NetworkImageView coinLeftImg;
    private LinearLayout linearRightImg;
    private NetworkImageView awardChengImg;

    /**
     * Holds the flying coins; each coin is added here and removes itself when its animation ends
     * or is cancelled.
     */
    private RelativeLayout rewardBg;

    /**
     * Row holding the amount picture and digits; it pops in on the first tap and fades out before
     * the author card.
     */
    private LinearLayout coinsView;

    private NetworkImageView tipsImage;

    private RelativeLayout authorContainer;
    private RelativeLayout tipsContainer;

    /**
     * Kept so that a new badge or author card can cancel one still running.
     */
    private AnimatorSet tipsAnimator;
    private AnimatorSet authorAnimator;

    /**
     * Overlay size: full screen width by 580dp, both set in configure.
     */
    private int rewardWidth;
    private int rewardHeight;
    /**
     * Vertical shift of 200dp (580dp minus 380dp) plus offsetY, used to place the overlay, the
     * coin row and the coin targets.
     */
    private int rewardOffsetY;

    /**
     * When false, showTips and showAuthor skip their animations.
     */
    private boolean tipsEnabled = true;
    private boolean authorEnabled = true;

    /**
     * Author card, inflated once per session and cleared by resetReward, so the next session picks
     * a new picture.
     */
    private View authorView;

    /**
     * Extra 40dp left margin for coins when alignment is 0.
     */
    private int goldOffsetX;

    /**
     * One image per decimal digit, indexed by the digit's value in updateDigits; all are preloaded
     * by preloadImages.
     */
    public static final String[] digitImages = new String[]{//数字
            "http://cdn.reward.example/image/sp/2020/03/19/9b3c4612e6ee2c9529ab6dba886f5cd1.png",
            "http://cdn.reward.example/image/sp/2020/03/19/2b8dc2301881f88da469402e4655c94e.png",
            "http://cdn.reward.example/image/sp/2020/03/19/b85f85e9cff17d373856b1ed2431fc2a.png",
            "http://cdn.reward.example/image/sp/2020/03/19/942c1a4095e58aa3884f208f3ea2e9e1.png",
            "http://cdn.reward.example/image/sp/2020/03/19/7535dc44b95907675de39e243a2324dd.png",
            "http://cdn.reward.example/image/sp/2020/03/19/6d64232a274e65557374c51ccded5eee.png",
            "http://cdn.reward.example/image/sp/2020/03/19/0d164b2dad51a4b725d12e3b3367b7e6.png",
            "http://cdn.reward.example/image/sp/2020/03/19/15e799f3708ba5681a6b644d40bc9319.png",
            "http://cdn.reward.example/image/sp/2020/03/19/f5a02d24e80be66ea89d37aba9157049.png",
            "http://cdn.reward.example/image/sp/2020/03/19/3c5c5b3e383d71933bf7e40efa4db8d4.png"
    };

    /**
     * Four coin images, picked with weights in getGoldAnimationView.
     */
    public static final String[] goldImages = new String[]{//金币
            "http://cdn.reward.example/image/sp/2020/03/19/8f54dd448608cb1570601ee9e7b53a4c.png",
            "http://cdn.reward.example/image/sp/2020/03/19/db92e93721367a3de043a85be5764196.png",
            "http://cdn.reward.example/image/sp/2020/03/19/8d7690b35bfc27e7638bf26e6bed96b6.png",
            "http://cdn.reward.example/image/sp/2020/03/19/4a6284297558d350dbd5ddb786b93939.png"
    };

    public GlobalRewardAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlobalRewardAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isReady() {
        return initialized;
    }

    public void setCallBack(NoticeListener callback) {
        this.callback = callback;
    }

    /**
     * Must run before any tap: it creates the handler, sizes the overlay, installs the listeners
     * and reads the feature config that preloadImages and getAuthorPic need.
     */
    public GlobalRewardAnimationView configure(int type, int amount, int tapCount) {
        this.rewardAmount = amount;
        this.maxTaps = tapCount;
        this.rewardType = type;
        this.handler = new RewardHandler(this);
        rewardHeight = ScreenUtil.dp2px(580);
        rewardOffsetY = rewardHeight - ScreenUtil.dp2px(380);

        iconSize = ScreenUtil.dp2px(48);
        rewardWidth = ScreenUtil.getScreenWidth(getContext());

        goldOffsetX = ScreenUtil.dp2px(40);

        setClickable(true);
        bindListeners();
        initialized = true;
        // Read last, so preloadImages must be called after configure to see the config.
        config = ContentSwitch.getInstance().getFeatureConfig("reward_free_num", RewardFreeNumConfigModel.class);
        return this;
    }

    public GlobalRewardAnimationView setAvatarUrl(String url) {
        this.avatarUrl = url;
        return this;
    }

    /**
     * Call after configure: configure recomputes rewardOffsetY without offsetY, and rewardHeight
     * is still 0 before it. With offsetY 30 and one pixel per dp, rewardOffsetY becomes 580 - 380
     * + 30 = 230.
     */
    public GlobalRewardAnimationView setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
        rewardOffsetY = rewardHeight - ScreenUtil.dp2px(380) + offsetY;
        return this;
    }

    /**
     * The touch listener returns false, so the platform still detects clicks and long presses
     * after it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        setOnClickListener(this::onRewardClick);
        setOnLongClickListener(this::onRewardLongClick);
        setOnTouchListener(this::onRewardTouch);
    }

    private void onRewardClick(View view) {
        // Repeated taps that ClickUtil.isFastDoubleClick flags for the 300 window are dropped.
        if (ClickUtil.isFastDoubleClick(view.getId(), 300)) {
            return;
        }
        // When checkRegister fails no animation runs, and onFinish tells the caller instead.
        if (!ContentUtils.checkRegister(getContext())) {
            if (callback != null) {
                callback.onFinish();
            }
        } else {
            // Clicks are ignored while a combo or the author card holds the view unclickable.
            if (!isClickable()) {
                return;
            }
            performTap();
        }
    }

    /**
     * Badge milestones: each time tapCount reaches nextMilestone the step grows by 2. Starting
     * from a long press (3, 3), badges come at taps 3, 8, 15 and 24. After resetReward (1, 1) they
     * come at 1, 4, 9 and 16, and showTips skips tap 1. tipIndex is the position in the badge list
     * while cycling in combos.
     */
    int stepSize = 3;
    int nextMilestone = 3;
    int tipIndex = 0;

    private boolean onRewardLongClick(View view) {
        if (!ContentUtils.checkRegister(getContext())) {
            if (callback != null) {
                callback.onFinish();
            }
        } else {
            // With at most one tap allowed, a long press acts as a single tap.
            if (maxTaps <= 1) {
                performTap();
                return true;
            } else {
                // Only type 1 with a positive amount supports combos.
                if (rewardType != 1 ||
                        rewardAmount <= 0) {
                    return false;
                }

                if (!isClickable()) {
                    return false;
                }
                //禁止长按状态下在点击
                setClickable(false);
                // Starts a fresh session: counters and milestones reset, then the first step runs
                // now and queues the next one.
                tapCount = 0;
                comboMode = true;
                stepSize = 3;
                nextMilestone = 3;
                tipIndex = 0;
                scheduleTap();
            }
        }
        // For type 1 the long press is consumed, so no click follows on release; returning false
        // for other types lets the ordinary click run when the finger lifts.
        return rewardType == 1;
    }

    private boolean onRewardTouch(View view, MotionEvent event) {
        // Marks the start of the press so the duration can be reported later.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressTime = System.currentTimeMillis();
        }
        // Any action not listed, such as ACTION_UP or ACTION_CANCEL, clears touchActive, and the
        // next combo step then ends the loop.
        touchActive = event.getAction() == MotionEvent.ACTION_BUTTON_PRESS ||
                event.getAction() == MotionEvent.ACTION_DOWN ||//手指按下
                event.getAction() == MotionEvent.ACTION_HOVER_ENTER ||
                event.getAction() == MotionEvent.ACTION_MASK ||
                event.getAction() == MotionEvent.ACTION_POINTER_DOWN ||//多点触摸，按下
                event.getAction() == MotionEvent.ACTION_MOVE;
        // Returns false so the view's own click and long-click handling still receives the event.
        return false;
    }

    /**
     * 单击打赏
     */
    private void performTap() {
        // Taps beyond maxTaps are ignored outright, with no callback.
        if (tapCount >= maxTaps) {
            return;
        }

        // No animation in these cases: type 3, a non-positive amount, or type 2 after its first
        // tap. The caller right away gets an update with the single amount and a progress of 1.
        if (rewardType == 3
                || rewardAmount <= 0
                || (rewardType == 2 && tapCount >= 1)) {
            if (callback != null) {
                callback.onUpdate(false, rewardAmount, System.currentTimeMillis() - pressTime);
                callback.onProgress(1);
            }
            setClickable(true);
        } else {
            // advanceReward clears pending messages on each tap, and the author card is then
            // queued 1.5s out. Rapid taps therefore keep the session going until 1.5s pass without
            // one.
            advanceReward();
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MESSAGE_AUTHOR, 1500);
            }
        }
    }

    /**
     * One combo step: advance now, then queue MESSAGE_REWARD, whose handler calls back here while
     * the finger stays down.
     */
    private void scheduleTap() {
        advanceReward();

        int duration;
        // Steps speed up as tapCount grows: taps 1 and 2 wait 500ms, tap 3 waits 450ms, tap 4
        // waits 400ms, and later taps wait 350ms.
        if (tapCount <= 2) {
            duration = 500;
        } else if (tapCount == 3) {
            duration = 450;
        } else if (tapCount == 4) {
            duration = 400;
        } else {
            duration = 350;
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MESSAGE_REWARD, duration);
        }
    }

    private void advanceReward() {
        Activity activity = AppContextHolder2.getInstance().getTopActivity();
        // When the top activity is gone the method returns before anything changes, so tapCount
        // stays put and no pending messages are removed.
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }

        if (handler != null) {
            // Cancels earlier timers so that only the schedule set after this step stands.
            handler.removeMessages(MESSAGE_REWARD);
            handler.removeMessages(MESSAGE_AUTHOR);
            handler.removeMessages(MESSAGE_HIDE);
        }

        tapCount++;
        if (callback != null) {
            callback.onProgress(tapCount);
        }

        // Builds and attaches the overlay only on the first tap of a session.
        showRewardLayer(activity);

        updateDigits(tapCount, linearRightImg);

        spawnCoins();

        // Milestone check; see stepSize for the resulting tap numbers.
        if (tapCount == nextMilestone) {
            stepSize += 2;
            nextMilestone = tapCount + stepSize;
            showTips();
        }
    }

    /**
     * Horizontal center of this view in window coordinates plus offsetX; it anchors the coin row,
     * the badges and the coin area.
     */
    private int rewardCenterX;

    private void showRewardLayer(Activity activity) {
        // Only the first tap of a session builds the overlay; later taps reuse it.
        if (tapCount != 1) {
            return;
        }


        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        if (contentContainer == null) {
            contentContainer = activity.findViewById(android.R.id.content);
        }
        // Detaches any overlay already attached, so it is not added twice.
        contentContainer.removeView(rewardContainer);
        // Inflated once per session, since resetReward nulls it.
        if (rewardContainer == null) {
            rewardContainer = (RelativeLayout) RelativeLayout.inflate(getContext(), com.norvarel.feed.news.R.layout.content_layout_global_reward_animation, null);
            coinLeftImg = rewardContainer.findViewById(com.norvarel.feed.news.R.id.coin_left_img);
            linearRightImg = rewardContainer.findViewById(com.norvarel.feed.news.R.id.linear_right_img);
            awardChengImg = rewardContainer.findViewById(com.norvarel.feed.news.R.id.award_cheng);
            rewardBg = rewardContainer.findViewById(com.norvarel.feed.news.R.id.re_award_bg);
            coinsView = rewardContainer.findViewById(com.norvarel.feed.news.R.id.linear_coins_view);
            tipsImage = rewardContainer.findViewById(com.norvarel.feed.news.R.id.image_reward_tips);
            authorContainer = rewardContainer.findViewById(com.norvarel.feed.news.R.id.re_reward_author);
            tipsContainer = rewardContainer.findViewById(com.norvarel.feed.news.R.id.re_reward_tips);
        }

        awardChengImg.setImage("http://cdn.reward.example/image/sp/2020/03/19/0465af3aaf373e7764776effdb0def0e.png");
        coinLeftImg.setImage(amountPicUrl);

        int[] location = new int[2];
        getLocationInWindow(location);

        int[] containerLocation = new int[2];
        contentContainer.getLocationInWindow(containerLocation);

        int extraMargin = 0;
        if (barType == 0) {//底部bar打赏
            extraMargin = ScreenUtil.dp2px(20);
        }

        // Top margin of the overlay inside the container. With offsetY 0 and barType 0: y =
        // viewTop - containerTop - 580dp + 200dp - 20dp, so the overlay starts 400dp above this
        // view's top.
        int y = location[1] - rewardHeight - containerLocation[1] + rewardOffsetY - extraMargin;
        rewardCenterX = location[0] + getWidth() / 2 + offsetX;
        RelativeLayout.LayoutParams coinsLayoutParams = (RelativeLayout.LayoutParams) coinsView.getLayoutParams();
        if (alignment == 0) {
            coinsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            coinsLayoutParams.leftMargin = rewardCenterX - ScreenUtil.dp2px(35);
        }

        // This is 580dp - height - (200dp + offsetY) + offsetY, i.e. 380dp minus this view's
        // height. With the 400dp lift above, the row's top lands 20dp plus this view's height
        // above this view's top.
        coinsLayoutParams.topMargin = rewardHeight - getHeight() - rewardOffsetY + offsetY;
        coinsView.setLayoutParams(coinsLayoutParams);
        // Badges line up with the coin row's left edge.
        tipsContainer.setPadding(rewardCenterX - ScreenUtil.dp2px(35), 0, 0, 0);

        RelativeLayout.LayoutParams rewardBgLayoutParams = (RelativeLayout.LayoutParams) rewardBg.getLayoutParams();
        if (alignment == 0) {
            // With alignment 0 the coin row may not be measured yet, so the margin is recomputed
            // on each layout pass.
            coinsView.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateRewardBgMargin());
            rewardBgLayoutParams.leftMargin = ScreenUtil.getDisplayWidth(getContext()) - coinsView.getMeasuredWidth() - rewardWidth / 2;
        } else {
            // Centers the full-width coin area on rewardCenterX.
            rewardBgLayoutParams.leftMargin = rewardCenterX - rewardWidth / 2;
        }

        rewardBgLayoutParams.width = rewardWidth;
        rewardBg.setLayoutParams(rewardBgLayoutParams);
        // The container's type decides which LayoutParams it accepts.
        if (contentContainer instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rewardWidth, rewardHeight);
            layoutParams.topMargin = y;
            contentContainer.addView(rewardContainer, layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rewardWidth, rewardHeight);
            layoutParams.topMargin = y;

            contentContainer.addView(rewardContainer, layoutParams);
        }

        // The coin row pops in from 60% size and 80% opacity over 350ms with overshoot.
        animatorSet.play(ObjectAnimator.ofFloat(coinsView, View.SCALE_Y, 0.6f, 1.0f))
                .with(ObjectAnimator.ofFloat(coinsView, View.SCALE_X, 0.6f, 1.0f))
                .with(ObjectAnimator.ofFloat(coinsView, View.ALPHA, 0.8f, 1.0f));
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.setDuration(350);
        animatorSet.start();
    }

    /**
     * Same formula as in showRewardLayer, rerun once coinsView has a measured width: display width
     * minus the row width minus half the overlay width.
     */
    private void updateRewardBgMargin() {
        RelativeLayout.LayoutParams rewardBgLayoutParams = (RelativeLayout.LayoutParams) rewardBg.getLayoutParams();
        rewardBgLayoutParams.leftMargin = ScreenUtil.getDisplayWidth(getContext()) - coinsView.getMeasuredWidth() - rewardWidth / 2;
    }

    /**
     * Shows value as one image per decimal digit in parent. For example, 12 sets child 0 to
     * digitImages[1] and child 1 to digitImages[2]. Negative values and a null parent are ignored.
     */
    private void updateDigits(int value, LinearLayout parent) {
        if (parent == null || value < 0) {
            return;
        }
        final String digit = String.valueOf(value);
        int digitCount = digit.length();

        // When the row holds more images than digits, all are removed and none are added back in
        // this call.
        if (digitCount != parent.getChildCount()) {
            if (parent.getChildCount() <= digitCount) {
                for (int i = 0; i < digitCount; i++) {
                    NetworkImageView image = new NetworkImageView(getContext());
                    parent.addView(image,
                            new LinearLayout.LayoutParams(
                                    ScreenUtil.dp2px(19), ScreenUtil.dp2px(28)));
                    // Stops as soon as the child count matches, so only the images still needed
                    // are added.
                    if (digitCount == parent.getChildCount()) {
                        break;
                    }
                }
            } else {
                parent.removeAllViews();
            }
        }

        // From the second tap on, the row pops: it grows to 135% in 100ms, swaps digits at the
        // peak, then shrinks back in 250ms. The first tap sets its digit with no animation.
        if (value > 1) {
            AnimatorSet animatorSet = new AnimatorSet();
            // Pivot at the bottom-left, so the row grows upward and to the right.
            parent.setPivotX(0);
            parent.setPivotY(parent.getHeight());

            AnimatorSet upSet = new AnimatorSet();
            upSet.play(ObjectAnimator.ofFloat(parent, View.SCALE_X, 1f, 1.35f)).with(ObjectAnimator.ofFloat(parent, View.SCALE_Y, 1f, 1.35f));
            upSet.setDuration(100);

            upSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    for (int i = 0, count = parent.getChildCount(); i < count; i++) {
                        NetworkImageView networkImageView = (NetworkImageView) parent.getChildAt(i);
                        if (i + 1 <= digit.length()) {
                            final int index = Integer.parseInt(digit.substring(i, i + 1));

                            // The tag holds the digit shown, so an unchanged digit is not
                            // reloaded.
                            if ((networkImageView.getTag() == null
                                    || (index != (int) networkImageView.getTag()))) {
                                networkImageView.noDefaultLoadImage().setImage(digitImages[index]);
                                networkImageView.setTag(index);
                            }
                        }
                    }
                }
            });
            AnimatorSet downSet = new AnimatorSet();
            downSet.play(ObjectAnimator.ofFloat(parent, View.SCALE_X, 1.35f, 1f)).with(ObjectAnimator.ofFloat(parent, View.SCALE_Y, 1.35f, 1f));
            downSet.setDuration(250);
            animatorSet.playSequentially(upSet, downSet);
            animatorSet.start();
        } else {
            for (int i = 0; i < parent.getChildCount(); i++) {
                NetworkImageView networkImageView = (NetworkImageView) parent.getChildAt(i);
                if (i + 1 <= digit.length()) {
                    final int index = Integer.parseInt(digit.substring(i, i + 1));
                    if (networkImageView.getTag() == null
                            || (index != (int) networkImageView.getTag())) {
                        networkImageView.noDefaultLoadImage().setImage(digitImages[index]);
                        networkImageView.setTag(index);
                    }
                }
            }
        }


    }

    /**
     * Each call releases a burst of 14 to 17 coins from one shared start point, each on its own
     * random arc.
     */
    private void spawnCoins() {
        if (random == null) {
            random = new Random();
        }
        if (tapCount <= 0) {
            return;
        }

        int count = random.nextInt(4) + 14;
        for (int i = 0; i < count; i++) {
            if (rewardBg == null) {
                return;
            }

            NetworkImageView view = getGoldAnimationView();
            int controlX;
            int endX, endY;

            // Range is [-w/2, w/2), relative to the start, which sits at the overlay's horizontal
            // center.
            endX = random.nextInt(rewardWidth) - rewardWidth / 2;//终点横坐标在-width/2~width/2里

            // With offsetY 0 this is a random value in [0, 500dp) minus 200dp, i.e. [-200dp,
            // 300dp). It is negated in the path, so positive values fly upward.
            endY = random.nextInt(rewardHeight - ScreenUtil.dp2px(80))
                    - rewardOffsetY
                    + offsetY;

            //长按连击时金币随机延时飞出
            int delay = comboMode && tapCount > 1 ? random.nextInt(600) : 0;

            // Flight time is 700 to 899ms.
            int time = random.nextInt(200) + 700;

            controlX = endX == 0 ? 0 : endX / 2;

            // The control point rises with sideways distance, so wide throws arc higher. For
            // example, endX 100 and endY 50 give control (50, -75) and end (100, -50).
            int controlY = Math.abs(endX) + endY;

            Path path = new Path();

            //二次贝塞尔曲线弧线走向
            path.quadTo(controlX, -controlY / 2, endX, -endY);
            // Measures the arc so the animator can run along its length.
            PathMeasure pathMeasure = new PathMeasure(path, false);
            //动画
            ValueAnimator alphaAnimGold = ValueAnimator.ofFloat(0.0f, pathMeasure.getLength());
            alphaAnimGold.setDuration(time);
            // Decelerating along the arc length makes coins slow down as they arrive.
            alphaAnimGold.setInterpolator(new DecelerateInterpolator());

            alphaAnimGold.addUpdateListener(valueAnimator -> moveCoinAlongPath(pathMeasure, view, valueAnimator));

            // Keyframes 1, 1, 1, 0 keep the coin opaque for the first two thirds, then fade it
            // out. Once started, it also lifts the alpha 0 set when the coin was created.
            ObjectAnimator disappearAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 1.0f, 1.0f, 0.0f);
            disappearAnimator.setDuration(time);
            AnimatorSet disappearSet = new AnimatorSet();
            disappearSet.setStartDelay(time);
            disappearSet.playTogether(alphaAnimGold, disappearAnimator);
            // Combo taps after the first get a random 0 to 599ms delay, so successive bursts blend
            // together.
            disappearSet.setStartDelay(delay);
            // Coins remove themselves from rewardBg whether they finish or are cancelled.
            disappearSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if (rewardBg != null) {
                        rewardBg.removeView(view);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (rewardBg != null) {
                        rewardBg.removeView(view);
                    }
                }
            });
            disappearSet.start();
        }
    }

    /**
     * Turns the animated distance along the path into a point and applies it as a translation from
     * the coin's laid-out position.
     */
    private static void moveCoinAlongPath(PathMeasure pathMeasure, NetworkImageView view, ValueAnimator valueAnimator) {
        //获取当前点坐标
        float length = (float) valueAnimator.getAnimatedValue();
        float[] pos = new float[2];
        pathMeasure.getPosTan(length, pos, null);
        view.setTranslationX(pos[0]);
        view.setTranslationY(pos[1]);
    }

    int iconSize;

    /**
     * Creates one coin, added to rewardBg at index 0 so later children draw over it, and invisible
     * until its animation starts.
     */
    private NetworkImageView getGoldAnimationView() {
        if (random == null) {
            random = new Random();
        }
        NetworkImageView view = new NetworkImageView(getContext());
        try {
            // Weights: of the 12 possible values, 4 pick image 0, 3 pick image 1, 3 pick image 2
            // and 2 pick image 3.
            int randomLocation = random.nextInt(12);
            // The base is 90 to 119. The products below use integer division before formatting,
            // e.g. 119 * 20 / 100 = 23, so sizes are whole dp: 18 to 23 for image 0, 14 to 19 for
            // images 1 and 2, and 9 to 11 for image 3.
            int locationRandom = random.nextInt(30) + 90;

            int location;
            int width;
            DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            if (randomLocation < 4) {
                location = 0;
                width = ScreenUtil.dp2px(Float.parseFloat(df.format(locationRandom * 20 / 100)));
            } else if (randomLocation < 7) {
                location = 1;
                width = ScreenUtil.dp2px(Float.parseFloat(df.format(locationRandom * 16 / 100)));
            } else if (randomLocation < 10) {
                location = 2;
                width = ScreenUtil.dp2px(Float.parseFloat(df.format(locationRandom * 16 / 100)));
            } else {
                location = 3;
                width = ScreenUtil.dp2px(Float.parseFloat(df.format(locationRandom * 10 / 100)));
            }
            view.setImage(goldImages[location]);

            view.setAlpha(0);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
            // Same top as the coin row (380dp minus this view's height) plus 10dp.
            layoutParams.topMargin = rewardHeight - getHeight() - rewardOffsetY + offsetY + ScreenUtil.dp2px(10);

            if (alignment == 0) {
                layoutParams.leftMargin = rewardWidth / 2 + goldOffsetX;
            } else {
                layoutParams.leftMargin = rewardWidth / 2;
            }


            rewardBg.addView(view, 0, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * 间隔**次会显示标签文字
     */
    private void showTips() {
        // Needs an inflated overlay, the enable flag and a live handler.
        if (!tipsEnabled || tipsImage == null || handler == null) {
            return;
        }
        // Badges start at tap 3.
        if (tapCount < 3) {
            return;
        }
        String tipsPic = getTipsPic();
        if (TextUtils.isEmpty(tipsPic)) {
            return;
        }
        tipsImage.noDefaultLoadImage().setImage(tipsPic);

        // Pivot near the left edge at the bottom, so the badge grows upward from there.
        tipsImage.setPivotX(ScreenUtil.dp2px(19));
        tipsImage.setPivotY(tipsImage.getHeight());
        if (tipsAnimator == null) {
            tipsAnimator = new AnimatorSet();
        }
        // A new badge interrupts the previous one.
        if (tipsAnimator.isRunning()) {
            tipsAnimator.cancel();
        }
        //加入动画
        AnimatorSet enterSet = new AnimatorSet();
        // The badge pops in over 300ms, holds for 1000ms, then shrinks away over 300ms.
        enterSet.play(ObjectAnimator.ofFloat(tipsImage, View.SCALE_X, 0, 1f)).
                with(ObjectAnimator.ofFloat(tipsImage, View.SCALE_Y, 0, 1f)).
                with(ObjectAnimator.ofFloat(tipsImage, View.ALPHA, 0.2f, 1.0f));
        enterSet.setInterpolator(new OvershootInterpolator());
        enterSet.setDuration(300);

        AnimatorSet stationary = new AnimatorSet();
        stationary.play(ObjectAnimator.ofFloat(tipsImage, View.ALPHA, 1.0f, 1.0f));
        stationary.setDuration(1000);

        AnimatorSet exitSet = new AnimatorSet();
        exitSet.play(ObjectAnimator.ofFloat(tipsImage, View.SCALE_X, 1f, 0)).
                with(ObjectAnimator.ofFloat(tipsImage, View.SCALE_Y, 1f, 0)).
                with(ObjectAnimator.ofFloat(tipsImage, View.ALPHA, 1.0f, 0.0f));
        exitSet.setDuration(300);


        tipsAnimator = new AnimatorSet();
        tipsAnimator.playSequentially(enterSet, stationary, exitSet);
        tipsAnimator.start();
    }

    /**
     * Default badge images; preloadImages replaces them with the config's combo items when the
     * config carries tips.
     */
    private List<String> tipsPics = new ArrayList<String>() {
        {//图标
            add("http://cdn.reward.example/image/sp/2020/03/20/51d1e4e329a6c16344b4ff5810c47e26.png");
            add("http://cdn.reward.example/image/sp/2020/03/20/e3f8c34b533a7f72d107cc58bf136d54.png");
            add("http://cdn.reward.example/image/sp/2020/03/20/241be631ac9f7d0d7d177ef85fc7e0dd.png");
            add("http://cdn.reward.example/image/sp/2020/03/20/3886c80a2101f863d2fc1de58a3d0a04.png");
            add("http://cdn.reward.example/image/sp/2020/03/20/a8ed14beda167d40d769f2381cda94d7.png");
            add("http://cdn.reward.example/image/sp/2020/03/20/8b7cafb01c4f89463eb9e7ce2740b581.png");
            add("http://cdn.reward.example/image/sp/2020/03/20/f8aebbfe5b5645bad9084704e876f887.png");
            add("http://cdn.reward.example/image/sp/2020/03/20/bc6f0b87b4707fb2efbfeb2e6fa61d73.png");
            add("http://cdn.reward.example/image/sp/2020/03/20/1397abdfe62293acdf2984d426bdb0e7.png");
            add("http://cdn.reward.example/image/sp/2020/03/20/90ed265c0a5cc2a88373a4c2d85e63d1.png");
        }
    };

    /**
     * Combo picks follow a fixed order while single taps pick at random; returns null when the
     * list is empty.
     */
    private String getTipsPic() {
        if (comboMode) {
            if (tipsPics == null || tipsPics.isEmpty()) {
                return null;
            }
            int index;
            // The last image marks reaching maxTaps.
            if (tapCount >= maxTaps) {
                index = tipsPics.size() - 1;
            } else if (tapCount > 100 && tipsPics.size() >= 3) {
                if (tipsImage.getTag() == null) {
                    index = tipsPics.size() - 3;
                    tipsImage.setTag("1");
                } else {
                    index = tipsPics.size() - 2;
                    tipsImage.setTag(null);
                }
            } else {
                // Cycles through the list in order and wraps: with 10 images, indices 0 to 9 are
                // used, then 0 again.
                if (tipIndex > tipsPics.size() - 1) {
                    index = 0;
                    tipIndex = 0;
                } else {
                    index = tipIndex;
                }
                tipIndex++;
            }
            return tipsPics.get(index);
        } else {
            if (tipsPics.isEmpty()) {
                return null;
            }
            if (random == null) {
                random = new Random();
            }
            int index = random.nextInt(tipsPics.size());
            return tipsPics.get(index);
        }
    }

    /**
     * Default amount picture; preloadImages may replace it from the config.
     */
    private String amountPicUrl = "http://cdn.reward.example/image/sp/2020/03/19/ec0cd1c6d032ab63a5c0f8afc0f0b8e5.png";

    private String customAmountPicUrl = "";

    /**
     * Warms the image cache for every picture the animation may use. It must follow configure,
     * which loads the config; otherwise only the defaults are preloaded.
     */
    public GlobalRewardAnimationView preloadImages() {
        if (config != null && config.getAuthorFeedbackTipsNew() != null) {
            if (!TextUtils.isEmpty(customAmountPicUrl)) {
                amountPicUrl = customAmountPicUrl;
            } else {
                amountPicUrl = config.getAmountPicture();
            }
            // Cleared whenever the config carries tips, so an empty combo list leaves no badges
            // and getTipsPic returns null.
            tipsPics.clear();
            if (config.getAuthorFeedbackTipsNew().getCombo_encourage_items() != null
                    && config.getAuthorFeedbackTipsNew().getCombo_encourage_items().size() > 0) {
                for (AuthorFeedBackTips.ComboEncourageItem item : config.getAuthorFeedbackTipsNew().getCombo_encourage_items()) {
                    tipsPics.add(item.getImg());
                }
            }
            if (config.getAuthorFeedbackTipsNew().getClick_random_author_items() != null
                    && config.getAuthorFeedbackTipsNew().getClick_random_author_items().size() > 0) {
                for (AuthorFeedBackTips.ClickRandomAuthorItem item : config.getAuthorFeedbackTipsNew().getClick_random_author_items()) {
                    ImageLoader.with(getContext()).load(item.getImg()).preload();
                    ImageLoader.with(getContext()).load(item.getSmlImg()).preload();
                }
            }
            if (config.getAuthorFeedbackTipsNew().getCombo_random_author_items() != null
                    && config.getAuthorFeedbackTipsNew().getCombo_random_author_items().size() > 0) {
                for (AuthorFeedBackTips.ComboRandomAuthorItem item : config.getAuthorFeedbackTipsNew().getCombo_random_author_items()) {
                    ImageLoader.with(getContext()).load(item.getImg()).preload();
                    ImageLoader.with(getContext()).load(item.getSmlImg()).preload();
                }
            }
        }
        for (String digitImage : digitImages) {
            ImageLoader.with(getContext()).load(digitImage).preload();
        }
        for (String goldImage : goldImages) {
            ImageLoader.with(getContext()).load(goldImage).preload();
        }
        for (String tipsPic : tipsPics) {
            ImageLoader.with(getContext()).load(tipsPic).preload();
        }
        ImageLoader.with(getContext()).load(amountPicUrl).preload();
        return this;
    }

    /**
     * Final stage of a session: report the total, then show the author card if a picture is
     * available.
     */
    private void showAuthor() {
        if (callback != null) {
            // Total is the amount per tap times the taps, e.g. 10 per tap over 7 taps reports 70.
            callback.onUpdate(comboMode, rewardAmount * tapCount, System.currentTimeMillis() - pressTime);
        }
        String authorPic = getAuthorPic();
        // Blocks input until resetReward re-enables it.
        setClickable(false);
        // Without a card, a single-tap session ends now and a combo session ends after 1s, so its
        // last coins and badge can play.
        if (TextUtils.isEmpty(authorPic) || !authorEnabled) {
            if (!comboMode) {
                resetReward();
            } else if (rewardContainer != null) {
                rewardContainer.postDelayed(this::finishReward, 1000);
            }
        } else {
            if (authorAnimator == null) {
                authorAnimator = new AnimatorSet();
            }
            if (authorAnimator.isRunning()) {
                authorAnimator.cancel();
            }

            if (authorContainer == null) {
                return;
            }

            authorContainer.removeAllViews();
            if (authorView == null) {
                // The layout depends on barType; the picture and avatar are set only here, once
                // per session.
                authorView = RelativeLayout.inflate(getContext(), barType == 0 ? com.zenlarex.kuailaikan.news.R.layout.content_layout_bottom_bar_reward_author_item : com.zenlarex.kuailaikan.news.R.layout.content_layout_reward_author_item, null);
                NetworkImageView img_pic = authorView.findViewById(com.zenlarex.kuailaikan.news.R.id.img_pic);
                authorView.setAlpha(0f);
                img_pic.setImage(authorPic);
                NetworkImageView head_pic = authorView.findViewById(com.zenlarex.kuailaikan.news.R.id.img_head_pic);
                head_pic.setImage(avatarUrl);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = ScreenUtil.dp2px(12);
                layoutParams.rightMargin = ScreenUtil.dp2px(12);

                if (barType != 0) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                authorView.setLayoutParams(layoutParams);
            }

            // Start offset: half the overlay width to the left for barType 0, to the right
            // otherwise.
            int translationX;

            if (barType != 0) {
                translationX = rewardWidth / 2;
            } else {
                translationX = -rewardWidth / 2;
            }
            authorContainer.removeAllViews();
            // A view can have only one parent, so it is detached first.
            if (authorView.getParent() != null) {
                ((RelativeLayout) authorView.getParent()).removeView(authorView);
            }
            authorContainer.addView(authorView);

            AnimatorSet coinsFadeOut = new AnimatorSet();
            coinsFadeOut.play(ObjectAnimator.ofFloat(coinsView, View.ALPHA, 1f, 0.0f));
            coinsFadeOut.setDuration(300);

            AnimatorSet auddorTranslation = new AnimatorSet();
            auddorTranslation.play(ObjectAnimator.ofFloat(authorView, View.TRANSLATION_X, translationX));
            auddorTranslation.setDuration(30);

            AnimatorSet authorFadeIn = new AnimatorSet();
            authorFadeIn.play(ObjectAnimator.ofFloat(authorView, View.TRANSLATION_X, 0))
                    .with(ObjectAnimator.ofFloat(authorView, View.ALPHA, 0.0f, 1.0f));
            authorFadeIn.setInterpolator(new OvershootInterpolator());
            authorFadeIn.setDuration(300);

            AnimatorSet authorStationary = new AnimatorSet();
            authorStationary.play(ObjectAnimator.ofFloat(authorView, View.ALPHA, 1.0f, 1.0f));
            authorStationary.setDuration(1000);

            AnimatorSet authorFadeOut = new AnimatorSet();
            authorFadeOut.play(ObjectAnimator.ofFloat(authorView, View.TRANSLATION_X, translationX))
                    .with(ObjectAnimator.ofFloat(authorView, View.ALPHA, 1f, 0.0f));
            authorFadeOut.setDuration(300);

            authorAnimator = new AnimatorSet();
            // Order: coins fade out over 300ms, the card jumps to its start offset in 30ms, slides
            // in with overshoot while fading in over 300ms, holds for 1000ms, then slides out
            // fading over 300ms.
            authorAnimator.playSequentially(coinsFadeOut, auddorTranslation, authorFadeIn, authorStationary, authorFadeOut);
            // Ending and cancelling both finish the session.
            authorAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    resetReward();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    resetReward();
                }
            });

            // In combos the card waits 500ms after the last step.
            if (comboMode) {
                authorAnimator.setStartDelay(500);
            }
            authorAnimator.start();
        }
    }

    private void finishReward() {
        resetReward();
    }

    /**
     * Returns a random image from the combo or click list, full size for barType 0 and small
     * otherwise. Returns an empty string when the config or the list is absent.
     */
    private String getAuthorPic() {
        if (config == null || config.getAuthorFeedbackTipsNew() == null) {
            return "";
        }

        if (random == null) {
            random = new Random();
        }
        if (comboMode) {
            if (config.getAuthorFeedbackTipsNew().getCombo_random_author_items() == null
                    || config.getAuthorFeedbackTipsNew().getCombo_random_author_items().size() <= 0) {
                return "";
            }
            List<AuthorFeedBackTips.ComboRandomAuthorItem> items = config.getAuthorFeedbackTipsNew().getCombo_random_author_items();
            int index = random.nextInt(items.size());
            return barType == 0 ? items.get(index).getImg() : items.get(index).getSmlImg();
        } else {
            if (config.getAuthorFeedbackTipsNew().getClick_random_author_items() == null
                    || config.getAuthorFeedbackTipsNew().getClick_random_author_items().size() <= 0) {
                return "";
            }
            List<AuthorFeedBackTips.ClickRandomAuthorItem> items = config.getAuthorFeedbackTipsNew().getClick_random_author_items();
            int index = random.nextInt(items.size());
            return barType == 0 ? items.get(index).getImg() : items.get(index).getSmlImg();
        }
    }

    /**
     * Ends a session. Counters reset even when no overlay exists; everything else runs only when
     * one does.
     */
    public void resetReward() {
        tapCount = 0;
        // Starting milestones at 1 differs from the 3 that a long press sets; see stepSize.
        stepSize = 1;
        nextMilestone = 1;
        if (rewardContainer == null) {
            return;
        }
        // Left unchanged when the early return above is taken.
        comboMode = false;
        authorView = null;

        authorContainer.removeAllViews();

        if (rewardBg != null) {
            for (int i = 0; i < rewardBg.getChildCount(); i++) {
                rewardBg.getChildAt(i).clearAnimation();
            }
            rewardBg.clearAnimation();
            // Removes any coins still in flight.
            rewardBg.removeAllViews();
        }
        if (tipsImage != null) {
            tipsImage.clearAnimation();
        }
        rewardContainer.clearAnimation();
        rewardContainer.removeAllViews();
        if (contentContainer != null) {
            contentContainer.removeView(rewardContainer);
        }
        // Dropped so the next first tap inflates a fresh overlay.
        rewardContainer = null;
        setClickable(true);

    }

    /**
     * After release, configure must run again before taps can queue anything, because it creates
     * the handler.
     */
    public void release() {
        resetReward();
        // Later sends are skipped because each one checks handler for null. Messages already
        // queued are removed here.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    /**
     * Runs the combo loop and the end-of-session timers on the looper of the thread that called
     * configure. It holds the view weakly and does nothing once that reference is cleared.
     */
    @SuppressLint("HandlerLeak")
    class RewardHandler extends Handler {
        WeakReference<GlobalRewardAnimationView> reference;

        RewardHandler(GlobalRewardAnimationView globalRewardAnimationView) {
            reference = new WeakReference<>(globalRewardAnimationView);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference == null || reference.get() == null) {
                return;
            }
            // A combo step: at maxTaps, show the final badge and end the session after 1s; while
            // the finger is down, take another step; otherwise end now.
            if (msg.what == MESSAGE_REWARD) {
                if (tapCount >= maxTaps) {
                    showTips();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MESSAGE_HIDE, 1000);
                    }
                } else {
                    if (touchActive) {
                        scheduleTap();
                    } else {
                        showAuthor();
                    }
                }
            } else {//仅显示
                // MESSAGE_AUTHOR and MESSAGE_HIDE both end the session.
                showAuthor();
            }
        }
    }
}
