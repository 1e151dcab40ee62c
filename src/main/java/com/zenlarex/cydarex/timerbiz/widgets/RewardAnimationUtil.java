/*
 * Shows short-lived reward effects over a screen: a coin count that rises and fades, a Lottie halo
 * drawn behind a target view, and a multiplier badge with an optional remaining-count label. Each
 * method inflates or builds a view and adds it to the given container, then measures it with
 * measureView. It centres the view on an anchor by turning the screen positions of both views into
 * top and left margins relative to the container. An AnimatorSet or the Lottie player then runs
 * the effect, and an end listener removes the view again. The margin math casts the container's
 * params to FrameLayout.LayoutParams, so the container must hand those out.
 */
package com.zenlarex.cydarex.timerbiz.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.timercore.widgets.StrokeTextView;
import com.norvarel.cydarex.utils.CoinSpanProvider;
import com.zenlarex.kuailaikan.news.R;

public class RewardAnimationUtil {

    /** ========== Coin奖励皮肤 ========== */

    public static void showCoinReward(Context context,
                                      FrameLayout containerView,
                                      View anchorView,
                                      int coinNum,
                                      String subText,
                                      String lottieUrl) {
        // coin奖励皮肤
        View coinRewardView = LayoutInflater.from(context).inflate(
                R.layout.qk_timer_coin_reward_skin, containerView, false);
        // Inflated with attachToRoot false and then added here, so the container generates the
        // layout params that are read and edited below.
        containerView.addView(coinRewardView);
        LinearLayout coinRewardLayout = coinRewardView.findViewById(R.id.timer_coin_reward_skin_layout);
        // The layout is attached to containerView here and only this new view is searched, so its
        // params are FrameLayout params. It stays hidden until the animator's start callback, so
        // it never shows at full size and opacity before the first frame.
        coinRewardLayout.setVisibility(View.GONE);

        TextView timerCoinCount = coinRewardLayout.findViewById(R.id.coin_count);
        TextView timerCoinRewardText = coinRewardLayout.findViewById(R.id.coin_reward_text);

        // Example: coinNum 30 gives "+30", and the span from CoinSpanProvider covers all three
        // characters.
        String coinText = "+" + coinNum;

        SpannableStringBuilder coinString = new SpannableStringBuilder(coinText);

        CoinSpanProvider spanProvider = CoinSpanProvider.get(context);

        coinString.setSpan(spanProvider.createCoinSpan(), 0, coinText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        timerCoinCount.setText(coinString);

        // A null or empty subText hides the second line, so it adds nothing to the measured
        // height.
        if (TextUtils.isEmpty(subText)) {
            timerCoinRewardText.setVisibility(View.GONE);
        } else {
            timerCoinRewardText.setVisibility(View.VISIBLE);
            timerCoinRewardText.setText(subText);
        }

        // 主体
        FrameLayout.LayoutParams coinRewardLayoutParams = (FrameLayout.LayoutParams) coinRewardLayout.getLayoutParams();
        // Measured before any layout pass, so the size is known at once. Only the height is
        // written back, padded by 3 dp, while the width stays as the layout declares it.
        int[] num = measureView(coinRewardLayout);
        num[1] += ScreenUtil.dip2px(3);
        coinRewardLayoutParams.height = num[1];

        // The pivot sits at the measured centre, so the scale animation grows from the middle
        // rather than the top-left corner.
        coinRewardLayout.setPivotX((float) num[0] / 2);
        coinRewardLayout.setPivotY((float) num[1] / 2);

        int[] point = new int[2];
        anchorView.getLocationOnScreen(point);

        int[] pointContainer = new int[2];
        containerView.getLocationOnScreen(pointContainer);

        // Centres the view on the anchor in screen coordinates, and the container's screen
        // position is subtracted below. Example: an anchor at x 100 with width 60 and a view 40
        // wide gives 100 + 30 - 20 = 110. With the container at screen x 10, the left margin
        // becomes 100. Integer division drops odd half pixels.
        int indexX = point[0] + (anchorView.getWidth() / 2 - num[0] / 2);
        int indexY = point[1] + (anchorView.getHeight() / 2 - num[1] / 2);

        // 锚点对齐
        coinRewardLayoutParams.setMargins(indexX - pointContainer[0], indexY - pointContainer[1], 0, 0);

        // 动画
        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet set1 = new AnimatorSet();
        AnimatorSet set3 = new AnimatorSet();

        ObjectAnimator set1alpha = ObjectAnimator.ofFloat(coinRewardLayout, "alpha", 0.0f, 1.0f);

        ObjectAnimator set1scaleX = ObjectAnimator.ofFloat(coinRewardLayout, "scaleX", .3f, 1.0f);

        ObjectAnimator set1scaleY = ObjectAnimator.ofFloat(coinRewardLayout, "scaleY", .3f, 1.0f);

        ObjectAnimator set1translationY = ObjectAnimator.ofFloat(coinRewardLayout, "translationY", 0.0f, -ScreenUtil.dp2px(50));

        set1.play(set1alpha)
                .with(set1scaleX)
                .with(set1scaleY)
                .with(set1translationY);
        // Phase one takes 231 ms: the view fades in, grows from 30% to full size and rises 50 dp.
        set1.setDuration(231);

        // Phase two takes 1188 ms and drifts from -50 dp to -60 dp at full opacity. It starts
        // where phase one ends, so there is no jump. Phase three takes 231 ms and fades out while
        // rising to -80 dp, about 1650 ms in all.
        ObjectAnimator set2translationY = ObjectAnimator.ofFloat(coinRewardLayout, "translationY", -ScreenUtil.dp2px(50), -ScreenUtil.dp2px(60));

        set2translationY.setDuration(1188);

        ObjectAnimator set3alpha = ObjectAnimator.ofFloat(coinRewardLayout, "alpha", 1.0f, 0.0f);

        ObjectAnimator set3translationY = ObjectAnimator.ofFloat(coinRewardLayout, "translationY", -ScreenUtil.dp2px(60), -ScreenUtil.dp2px(80));

        set3.play(set3alpha)
                .with(set3translationY);
        set3.setDuration(231);

        // The three phases run back to back. The start listener reveals the hidden layout, and the
        // end listener takes it out of containerView.
        animatorSet.playSequentially(set1, set2translationY, set3);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                coinRewardLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ((ViewGroup) containerView).removeView(coinRewardLayout);
            }
        });
        animatorSet.start();

        // The Lottie overlay is optional; with a null or empty URL only the coin animation runs.
        if (TextUtils.isEmpty(lottieUrl)) {
            return;
        }

        // lottie
        LottieAnimationView lottieAnimationView = new LottieAnimationView(context);
        // Added without params, so the container supplies its default ones, which the cast below
        // reads and edits.
        containerView.addView(lottieAnimationView);
        final LottieAnimationView finalLottieAnimationView = lottieAnimationView;
        // Loaded straight from LottieCompositionFactory rather than through LottieCacheLoader, so
        // the result is not put in that cache. On failure the view is taken out of the container.
        LottieCompositionFactory.fromUrl(App.get(), lottieUrl)
                .addListener(composition -> applyComposition(finalLottieAnimationView, composition))
                .addFailureListener(new LottieListener() {
                    @Override
                    public void onResult(Object result) {
                        handleError((Throwable) result);
                    }

                    public void handleError(Throwable throwable) {
                        containerView.removeView(finalLottieAnimationView);
                    }
                });

        FrameLayout.LayoutParams lottieAnimationViewParams = (FrameLayout.LayoutParams) lottieAnimationView.getLayoutParams();

        lottieAnimationViewParams.width = ScreenUtil.dp2px(80);
        lottieAnimationViewParams.height = ScreenUtil.dp2px(80);

        // The view is centred horizontally on the anchor, with its bottom edge on the anchor's top
        // edge. Example: top = anchor y - 80 dp.
        int left = point[0] + (anchorView.getWidth() / 2 - lottieAnimationViewParams.width / 2);
        int top = point[1] - lottieAnimationViewParams.height;

        lottieAnimationViewParams.setMargins(left - pointContainer[0], top - pointContainer[1], 0, 0);
        finalLottieAnimationView.playAnimation();
        // When playback ends the view is removed, just as on the failure path.
        finalLottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                containerView.removeView(finalLottieAnimationView);
            }
        });
    }

    private static void applyComposition(LottieAnimationView lottieAnimationView, LottieComposition composition) {
        if (null != composition) {
            lottieAnimationView.setComposition(composition);
        }
    }

    public static void showRewardHalo(Context context, ViewGroup rootView, View targetView, View siblingView, String lottieUrl) {
        // Returns silently on a null context, target or sibling. rootView and lottieUrl are used
        // without a check.
        if (null == context || null == targetView || null == siblingView) {
            // 传值有问题
            return;
        }
        try {
            // 底层
            LottieAnimationView lottieAnimationView = new LottieAnimationView(context);
            // Inserting at the sibling's index places the halo just before it in drawing order, so
            // the sibling is drawn over it. If the sibling is not a child of rootView, the halo is
            // appended on top instead.
            int indexOfChild = rootView.indexOfChild(siblingView);
            if (indexOfChild >= 0) {
                rootView.addView(lottieAnimationView, indexOfChild);
            } else {
                rootView.addView(lottieAnimationView);
            }

            final LottieAnimationView finalLottieAnimationView = lottieAnimationView;
            LottieCompositionFactory.fromUrl(App.get(), lottieUrl)
                    .addListener(composition -> setCompositionIfPresent(finalLottieAnimationView, composition))
                    .addFailureListener(new LottieListener() {
                        @Override
                        public void onResult(Object result) {
                            handleError((Throwable) result);
                        }

                        public void handleError(Throwable throwable) {
                            rootView.removeView(finalLottieAnimationView);
                        }
                    });

            // rootView must generate FrameLayout.LayoutParams. A ClassCastException here is not
            // caught by the IllegalStateException handler below.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lottieAnimationView.getLayoutParams();
            // A fixed 95 x 75 dp box, centred on targetView by the margins below.
            layoutParams.width = ScreenUtil.dp2px(95);
            layoutParams.height = ScreenUtil.dp2px(75);

            lottieAnimationView.setPivotX((float) layoutParams.width / 2);
            lottieAnimationView.setPivotY((float) layoutParams.height / 2);

            int[] point = new int[2];
            targetView.getLocationOnScreen(point);
            int[] pointContainer = new int[2];
            rootView.getLocationOnScreen(pointContainer);

            // Screen coordinates; rootView's position is subtracted when the margins are set.
            int marginLeft = point[0] + (targetView.getWidth() / 2 - layoutParams.width / 2);
            int marginTop = point[1] + (targetView.getHeight() / 2 - layoutParams.height / 2);

            // Logs the target size, the box size and the screen point at error level. Nothing
            // reads these values back.
            Logger.error("RewardAnimation", "showRewardHalo--tWidth:" + targetView.getWidth() + ", tHeight():" + targetView.getHeight() + ", lWidth:" + layoutParams.width
                    + ", lHeight:" + layoutParams.height + ", point[0]:" + point[0] + ", point[1]:" + point[1]);

            layoutParams.setMargins(marginLeft - pointContainer[0], marginTop - pointContainer[1], 0, 0);
            finalLottieAnimationView.playAnimation();
            finalLottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view's drawable is cleared before the view is detached from rootView.
                    lottieAnimationView.setImageDrawable(null);
                    rootView.removeView(finalLottieAnimationView);
                }
            });

        } catch (IllegalStateException e) {
            // Only IllegalStateException is caught here, and it is printed and swallowed. Other
            // exception types reach the caller.
            e.printStackTrace();
        }
    }

    private static void setCompositionIfPresent(LottieAnimationView lottieAnimationView, LottieComposition composition) {
        if (null != composition) {
            lottieAnimationView.setComposition(composition);
        }
    }

    /**
     * 展示多倍金币图标
     */
    public static void showRewardMultipleCoin(Context context, ViewGroup rootView, View anchor, int drawableIndex) {
        // Only context and anchor are checked; rootView is used without a check.
        if (null == context || null == anchor) {
            // 传值有问题
            return;
        }

        // drawableIndex is the multiplier. Values 2 through 9 map to iconResId[0] through
        // iconResId[7], and anything below 2 shows nothing.
        if (drawableIndex < 2) {
            return;
        }

        int[] iconResId = new int[]{R.mipmap.timer_reward_num2, R.mipmap.timer_reward_num3,
                R.mipmap.timer_reward_num4, R.mipmap.timer_reward_num5, R.mipmap.timer_reward_num6,
                R.mipmap.timer_reward_num7, R.mipmap.timer_reward_num8, R.mipmap.timer_reward_num9};

        // With eight icons the upper bound is 9. Example: 3 picks iconResId[1], while 10 returns
        // here.
        if (drawableIndex > iconResId.length + 1) {
            return;
        }

        TextView textView = new TextView(context);
        // The two placeholder characters are each covered by an ImageSpan, the first with the
        // prefix image and the second with the multiplier image. The letters themselves are
        // therefore not drawn.
        String indexText = "XY";
        SpannableString indexString = new SpannableString(indexText);
        Drawable drawableX = context.getResources().getDrawable(R.mipmap.timer_reward_num_prefix);
        // ImageSpan takes its size from the drawable's bounds, so the bounds are set to the
        // intrinsic size. Without them the image would take no space.
        drawableX.setBounds(0, 0, drawableX.getIntrinsicWidth(), drawableX.getIntrinsicHeight());
        Drawable drawableIndexImg = context.getResources().getDrawable(iconResId[drawableIndex - 2]);
        drawableIndexImg.setBounds(0, 0, drawableIndexImg.getIntrinsicWidth(), drawableIndexImg.getIntrinsicHeight());
        indexString.setSpan(new ImageSpan(drawableX), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        indexString.setSpan(new ImageSpan(drawableIndexImg), 1, 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(indexString);

        // Added with default params, so the cast below needs a rootView that produces
        // FrameLayout.LayoutParams.
        rootView.addView(textView);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();

        // 主体
        int[] num = measureView(textView);

        // The pivot at the badge's centre makes the pop scale around its middle.
        textView.setPivotX((float) num[0] / 2);
        textView.setPivotY((float) num[1] / 2);

        int[] point = new int[2];
        anchor.getLocationOnScreen(point);
        int[] pointContainer = new int[2];
        rootView.getLocationOnScreen(pointContainer);

        // Uses the same anchor-centring math as showCoinReward, with the badge's measured size.
        int indexX = point[0] + (anchor.getWidth() / 2 - num[0] / 2);
        int indexY = point[1] + (anchor.getHeight() / 2 - num[1] / 2);

        // 锚点对齐
        layoutParams.setMargins(indexX - pointContainer[0], indexY - pointContainer[1], 0, 0);

        // Hidden after it has been measured and positioned, until the animator's start callback
        // shows it.
        textView.setVisibility(View.GONE);

        Logger.error("RewardAnimation", "showRewardMultipleCoin--point[0]:" + point[0] + ", point[1]:" + point[1]
                + ", tWidth:" + anchor.getWidth() + ", tHeight:" + anchor.getHeight() +
                ", num[0]:" + num[0] + ", num[1]:" + num[1] + ", indexX:" + indexX + ", indexY:" + indexY);

        AnimatorSet animatorSet = new AnimatorSet();

        AnimatorSet set1 = new AnimatorSet();
        AnimatorSet set2 = new AnimatorSet();

        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(textView, "alpha", 0.0f, 1.0f);
        // Over the 400 ms of set1 the scale goes 0.2, then 1.6, then 1.0, so the badge overshoots
        // and settles as it fades in.
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(textView, "scaleX", 0.2f, 1.6f, 1.0f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(textView, "scaleY", 0.2f, 1.6f, 1.0f);

        set1.play(alpha1).with(scaleX1).with(scaleY1);
        set1.setDuration(400);

        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(textView, "alpha", 1.0f, 0.0f);
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(textView, "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(textView, "scaleY", 1.0f, 0.2f);

        // set2 has no duration of its own, so each child keeps the duration set here: alpha ends
        // at 150 ms, while scale runs to 266 ms.
        set2.play(alpha2.setDuration(150)).with(scaleX2.setDuration(266)).with(scaleY2.setDuration(266));
        // Inside playSequentially this delay holds the badge at full size for 1566 ms after set1
        // ends. The whole run is about 400 + 1566 + 266 = 2232 ms.
        set2.setStartDelay(1566);

        animatorSet.playSequentially(set1, set2);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                textView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rootView.removeView(textView);
            }
        });
        animatorSet.start();
    }

    public static void showRewardMultipleCoinWithRemaining(Context context, ViewGroup rootView, View anchor, int drawableIndex, int remaining) {
        if (null == context || null == anchor) {
            return;
        }

        if (drawableIndex < 2) {
            return;
        }

        // A remaining count of zero or less falls back to the plain badge, which runs its own
        // checks, including the upper bound.
        if (remaining <= 0) {
            showRewardMultipleCoin(context, rootView, anchor, drawableIndex);
            return;
        }

        int[] iconResId = new int[]{R.mipmap.timer_reward_num2, R.mipmap.timer_reward_num3,
                R.mipmap.timer_reward_num4, R.mipmap.timer_reward_num5, R.mipmap.timer_reward_num6,
                R.mipmap.timer_reward_num7, R.mipmap.timer_reward_num8, R.mipmap.timer_reward_num9};

        // Same 2 to 9 range check as the plain badge. Only this path needs it here, because the
        // fallback above returns first.
        if (drawableIndex > iconResId.length + 1) {
            return;
        }

        // A vertical column holds the multiplier badge on top and the stroked count label below,
        // both centred horizontally, so the group animates as one view.
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView contentView = new TextView(context);
        StrokeTextView strokeTextView = new StrokeTextView(context);

        container.addView(contentView);
        container.addView(strokeTextView);
        // The column is added to rootView after both children, and its default params come from
        // rootView.
        rootView.addView(container);

        String indexText = "XY";
        SpannableString indexString = new SpannableString(indexText);
        Drawable drawableX = context.getResources().getDrawable(R.mipmap.timer_reward_num_prefix);
        drawableX.setBounds(0, 0, drawableX.getIntrinsicWidth(), drawableX.getIntrinsicHeight());
        Drawable drawableIndexImg = context.getResources().getDrawable(iconResId[drawableIndex - 2]);
        drawableIndexImg.setBounds(0, 0, drawableIndexImg.getIntrinsicWidth(), drawableIndexImg.getIntrinsicHeight());
        indexString.setSpan(new ImageSpan(drawableX), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        indexString.setSpan(new ImageSpan(drawableIndexImg), 1, 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(indexString);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);

        // 使用自定义的 StrokeTextView
        strokeTextView.setText("剩" + remaining + "次");
        // Example: remaining 3 gives the label 剩3次, drawn at 12 dip in bold with a 1 dp stroke.
        strokeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        strokeTextView.setTextColor(Color.parseColor("#FFFF5636"));
        strokeTextView.setStrokeColor(Color.parseColor("#FFFFEFC0"));
        strokeTextView.setStrokeWidth(ScreenUtil.dp2px(1));
        strokeTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        strokeTextView.setGravity(Gravity.CENTER_HORIZONTAL);

        // 设置间距
        LinearLayout.LayoutParams strokeParams = (LinearLayout.LayoutParams) strokeTextView.getLayoutParams();
        // The label sits in a LinearLayout, so its params are LinearLayout.LayoutParams. The
        // negative 2 dp top margin pulls the label up against the badge.
        strokeParams.topMargin = -ScreenUtil.dp2px(2);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Wrap content with top-left gravity, so the margins below act as offsets from the
        // container's top-left corner.
        layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        // 主体
        int[] num = measureView(container);

        // The pivot at the centre of the measured column makes both rows scale together around its
        // middle.
        container.setPivotX((float) num[0] / 2);
        container.setPivotY((float) num[1] / 2);

        int[] point = new int[2];
        anchor.getLocationOnScreen(point);
        int[] pointContainer = new int[2];
        rootView.getLocationOnScreen(pointContainer);

        // Centred on the anchor like the other methods, then raised 2 dp. Example: anchor y 500,
        // anchor height 40 and column height 60 give 500 + 20 - 30 = 490, minus 2 dp.
        int marginLeft = point[0] + (anchor.getWidth() / 2 - num[0] / 2);
        int baseMarginTop = point[1] + (anchor.getHeight() / 2 - num[1] / 2);
        int verticalOffset = ScreenUtil.dp2px(2);
        int marginTop = baseMarginTop - verticalOffset;

        layoutParams.setMargins(marginLeft - pointContainer[0], marginTop - pointContainer[1], 0, 0);

        Logger.error("RewardAnimation", "showRewardMultipleCoin--point[0]:" + point[0] + ", point[1]:" + point[1]
                + ", tWidth:" + anchor.getWidth() + ", tHeight:" + anchor.getHeight() +
                ", num[0]:" + num[0] + ", num[1]:" + num[1] + ", marginLeft:" + marginLeft + ", marginTop:" + marginTop);

        // Uses the same pop-and-shrink timeline as showRewardMultipleCoin, applied to the whole
        // column: 400 ms in, a 1566 ms hold, then up to 266 ms out.
        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet set1 = new AnimatorSet();
        AnimatorSet set2 = new AnimatorSet();

        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(container, "alpha", 0.0f, 1.0f);
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(container, "scaleX", 0.2f, 1.6f, 1.0f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(container, "scaleY", 0.2f, 1.6f, 1.0f);

        set1.play(alpha1).with(scaleX1).with(scaleY1);
        set1.setDuration(400);

        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(container, "alpha", 1.0f, 0.0f);
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(container, "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(container, "scaleY", 1.0f, 0.2f);

        set2.play(alpha2.setDuration(150)).with(scaleX2.setDuration(266)).with(scaleY2.setDuration(266));
        set2.setStartDelay(1566);

        animatorSet.playSequentially(set1, set2);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the column at the end also removes both labels inside it.
                rootView.removeView(container);
            }
        });
        animatorSet.start();
    }

    /**
     * Measures with UNSPECIFIED in both directions, so the result is the view's natural size with
     * no limit from any parent. This works before layout, so callers can position the view at
     * once. Returns {width, height}.
     */
    private static int[] measureView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        return new int[]{width, height};
    }

}
