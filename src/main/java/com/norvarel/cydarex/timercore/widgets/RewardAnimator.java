/*
 * Creates short-lived floating views inside a FrameLayout: a coin text popup for a reward, a plain
 * count popup and a Lottie reward animation. Each method adds its view to the container and sizes
 * it. It then turns the target view's screen position into left and top margins relative to the
 * container, and removes the view when its animation ends. Coordinates come from the views'
 * current layout, so target and container must already be laid out for the placement to be right.
 */
package com.norvarel.cydarex.timercore.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.timercore.R;
import com.norvarel.cydarex.utils.CoinSpanProvider;

public class RewardAnimator {

    /**
     * Builds the text "+coins", followed by "×multiple" only when multiple is greater than 1. It
     * styles the text, centres it on tContext and runs a rise-and-fade animation of about 1650 ms.
     */
    public static void showRewardPopup(Context context, final FrameLayout container, View tContext, int coins, int multiple) {
        final ViewGroup parentView = container;
        CoinSpanProvider spanProvider = null;
        // If CoinSpanProvider cannot be obtained, the exception is swallowed and the text still
        // shows, only without the symbol and number spans.
        try {
            spanProvider = CoinSpanProvider.getInstance(context);
        } catch (Exception e) {}
        TextView coinText = new TextView(context);
        String coinCount = String.valueOf(coins);
        String multipleText = multiple > 1 ? String.valueOf(multiple) : "";

        // Span indices for coins=50, multiple=2: '+' is 0..1, '50' is 1..3 (coinTextStart 1,
        // coinTextEnd 3), '×' is 3..4 and '2' is 4..5, giving "+50×2".
        int coinTextStart = "+".length();

        int coinTextEnd = "+".length() + coinCount.length();

        SpannableStringBuilder ssb = new SpannableStringBuilder("+");
        if (spanProvider != null) {
            ssb.setSpan(spanProvider.getSymbolSpan(), 0, coinTextStart, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        ssb.append(coinCount);
        if (spanProvider != null) {
            ssb.setSpan(spanProvider.getNumberSpan(), coinTextStart, coinTextEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The size is in dp because the second argument is true, and it covers the sign and the
        // number.
        ssb.setSpan(new AbsoluteSizeSpan(28, true), 0, coinTextEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // A multiple of 1 or less leaves multipleText empty, so this block is skipped and only
        // "+coins" shows.
        if (!TextUtils.isEmpty(multipleText)) {
            int x2Start = coinTextEnd;
            int x2End = coinTextEnd + "×".length();

            int multipleTextStart = coinTextEnd + "×".length();
            int multipleTextEnd = coinTextEnd + "×".length() + multipleText.length();

            ssb.append("×");
            if (spanProvider != null) {
                ssb.setSpan(spanProvider.getSymbolSpan(), x2Start, x2End, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            ssb.append(multipleText);
            if (spanProvider != null) {
                ssb.setSpan(spanProvider.getNumberSpan(), multipleTextStart, multipleTextEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            ssb.setSpan(new AbsoluteSizeSpan(28, true), coinTextEnd, multipleTextEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        coinText.setText(ssb);
        coinText.setTextColor(Color.parseColor("#FFFC5A31"));
        coinText.setGravity(Gravity.CENTER_VERTICAL);
        // Explicit FrameLayout.LayoutParams are passed, so the cast just below is valid.
        container.addView(coinText, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        //重新计算布局大小，以便定位
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) coinText.getLayoutParams();
        // Measured with no size limit to get the text's natural size. The height is then enlarged
        // by 3sp and written back, so the layout height matches the size used for centring.
        int[] size = measureView(coinText);
        size[1] += ScreenUtil.sp2px(3);
        lp.height = size[1];
        coinText.setLayoutParams(lp);

        //缩放中心点
        coinText.setPivotX(size[0] / 2f);
        coinText.setPivotY(size[1] / 2f);

        //定位到视图中间
        int[] points = new int[2];
        tContext.getLocationOnScreen(points);

        int[] groupPoint = new int[2];
        container.getLocationOnScreen(groupPoint);

        // Centres the text on tContext in screen space, then subtracts the container's screen
        // origin to get margins. Example: a target at (100, 400) sized 80×80, text 60×30 and a
        // container at (0, 200) give layoutX = 100+40-30 = 110 and layoutY = 400+40-15 = 425, so
        // the margins are (110, 225).
        int layoutX = points[0] + tContext.getWidth() / 2 - size[0] / 2;
        int layoutY = points[1] + tContext.getHeight() / 2 - size[1] / 2;
        lp.setMargins(layoutX - groupPoint[0], layoutY - groupPoint[1], 0, 0);

        // Hidden until the animator starts, so the text is not drawn at full size and opacity
        // before the first frame.
        coinText.setVisibility(View.GONE);

        AnimatorSet rootAnimatorSet = new AnimatorSet();
        AnimatorSet animatorSet1 = new AnimatorSet();
        AnimatorSet animatorSet3 = new AnimatorSet();
        // Phase one, 231 ms: fade in, scale from 0.3 to full size and rise 50dp.
        animatorSet1.play(ObjectAnimator.ofFloat(coinText, "alpha", 0, 1))
                .with(ObjectAnimator.ofFloat(coinText, "scaleX", 0.3f, 1))
                .with(ObjectAnimator.ofFloat(coinText, "scaleY", 0.3f, 1))
                .with(ObjectAnimator.ofFloat(coinText, "translationY", 0, -ScreenUtil.dip2px(50)));
        animatorSet1.setDuration(231);

        // Phase two, 1188 ms: a slow drift from -50dp to -60dp at full opacity.
        ObjectAnimator animation = ObjectAnimator.ofFloat(coinText, "translationY", -ScreenUtil.dip2px(50), -ScreenUtil.dip2px(60));
        animation.setDuration(1188);

        // Phase three, 231 ms: fade out while rising from -60dp to -80dp. Each phase starts where
        // the previous one ends, so the motion is continuous.
        animatorSet3.play(ObjectAnimator.ofFloat(coinText, "alpha", 1, 0))
                .with(ObjectAnimator.ofFloat(coinText, "translationY", -ScreenUtil.dip2px(60), -ScreenUtil.dip2px(80)));
        animatorSet3.setDuration(231);

        rootAnimatorSet.playSequentially(animatorSet1, animation, animatorSet3);

        rootAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                coinText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                parentView.removeView(coinText);
            }
        });
        rootAnimatorSet.start();
    }

    /**
     * Returns {width, height} after measuring with UNSPECIFIED specs, that is, the view's
     * preferred size regardless of the container's bounds.
     */
    private static int[] measureView(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return new int[]{v.getMeasuredWidth(), v.getMeasuredHeight()};
    }

    /**
     * Shows "+count" centred on tContext with the same three-phase motion as showRewardPopup. It
     * has a 1788 ms middle phase (about 2250 ms in all), no multiplier, no extra height, and a
     * number span over the whole string including the sign.
     */
    public static void showCountPopup(Context context, final FrameLayout container, int count, View tContext) {
        final ViewGroup parentView = container;
        TextView coinText = new TextView(context);
        String coinCount = "+" + count;
        SpannableString coinSpannableString = new SpannableString(coinCount);
        // Unlike in showRewardPopup, CoinSpanProvider is not guarded here, so an exception from
        // getInstance propagates before any view is added.
        coinSpannableString.setSpan(CoinSpanProvider.getInstance(context).getNumberSpan(), 0, coinSpannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        coinSpannableString.setSpan(new AbsoluteSizeSpan(28, true), 0, coinCount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        coinText.setTextColor(Color.parseColor("#FFFC5A31"));
        coinText.setText(coinSpannableString);
        // Added without explicit params, so the container supplies its default
        // FrameLayout.LayoutParams, which the cast below relies on.
        container.addView(coinText);

        //重新计算布局大小，以便定位
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) coinText.getLayoutParams();
        int[] size = measureView(coinText);

        //定位到视图中间
        int[] points = new int[2];
        tContext.getLocationOnScreen(points);
        int[] groupPoint = new int[2];
        container.getLocationOnScreen(groupPoint);
        int layoutX = points[0] + tContext.getWidth() / 2 - size[0] / 2;
        int layoutY = points[1] + tContext.getHeight() / 2 - size[1] / 2;
        lp.setMargins(layoutX - groupPoint[0], layoutY - groupPoint[1], 0, 0);
        coinText.setPivotX(size[0] / 2f);
        coinText.setPivotY(size[1] / 2f);
        coinText.setVisibility(View.GONE);

        AnimatorSet rootAnimatorSet = new AnimatorSet();
        AnimatorSet animatorSet1 = new AnimatorSet();
        AnimatorSet animatorSet3 = new AnimatorSet();
        animatorSet1.play(ObjectAnimator.ofFloat(coinText, "alpha", 0, 1))
                .with(ObjectAnimator.ofFloat(coinText, "scaleX", 0.3f, 1))
                .with(ObjectAnimator.ofFloat(coinText, "scaleY", 0.3f, 1))
                .with(ObjectAnimator.ofFloat(coinText, "translationY", 0, -ScreenUtil.dip2px(50)));
        animatorSet1.setDuration(231);

        ObjectAnimator animation = ObjectAnimator.ofFloat(coinText, "translationY", -ScreenUtil.dip2px(50), -ScreenUtil.dip2px(60));
        animation.setDuration(1788);

        animatorSet3.play(ObjectAnimator.ofFloat(coinText, "alpha", 1, 0)).with(ObjectAnimator.ofFloat(coinText, "translationY", -ScreenUtil.dip2px(60), -ScreenUtil.dip2px(80)));
        animatorSet3.setDuration(231);

        rootAnimatorSet.playSequentially(animatorSet1, animation, animatorSet3);
        rootAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                coinText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                parentView.removeView(coinText);
            }
        });
        rootAnimatorSet.start();
    }

    /**
     * Inflates a Lottie view, adds it to the container at a fixed 95×75dp and places it centred
     * above tContext. It loads the composition from the URL given as assetName and removes the
     * view when playback ends or the download fails.
     */
    public static void playRewardAnimation(Context context, final FrameLayout container, String assetName, View tContext) {
        try {
            // Inflated with a null parent, so the addView below assigns the container's default
            // FrameLayout.LayoutParams, the type the later cast expects.
            final LottieAnimationView rewardsTime = (LottieAnimationView) LayoutInflater.from(context).inflate(R.ResLayout.timer_time_rewards_anim, null);
            container.addView(rewardsTime);
            LottieCompositionFactory.fromUrl(App.get(), assetName)
                    .addListener(composition -> {
                        if (composition != null) {
                            rewardsTime.setComposition(composition);
                        }
                    })
                    .addFailureListener(new LottieListener() {
                        @Override
                        public void onResult(Object o) {
                            handleError((Throwable)o);
                        }

                        public void handleError(Throwable throwable) {
                            container.removeView(rewardsTime);
                            throwable.printStackTrace();
                        }
                    });


            final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rewardsTime.getLayoutParams();
            lp.width = ScreenUtil.dip2px(95);
            lp.height = ScreenUtil.dip2px(75);

            rewardsTime.setPivotX(lp.width / 2f);
            rewardsTime.setPivotY(lp.height / 2f);

            int[] displayLocation = new int[2];
            tContext.getLocationOnScreen(displayLocation);
            int[] groupPoint = new int[2];
            container.getLocationOnScreen(groupPoint);
            // Example: a target at x=100 and 80px wide, lp.width of 190px and a container at x=0
            // give layoutX = 100+40-95 = 45, so the left margin is 45.
            int layoutX = displayLocation[0] + tContext.getWidth() / 2 - lp.width / 2;
            // Centred horizontally on tContext with its bottom edge on the target's top edge.
            // Example: a target top at y=300, a box 200px tall and a container at y=0 give a top
            // margin of 100.
            int layoutY = displayLocation[1] - lp.height;
            lp.setMargins(layoutX - groupPoint[0], layoutY - groupPoint[1], 0, 0);

            rewardsTime.playAnimation();
            rewardsTime.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing the image drawable detaches the Lottie drawable before the view
                    // leaves the container.
                    rewardsTime.setImageDrawable(null);
                    container.removeView(rewardsTime);
                }
            });
        } catch (IllegalStateException e) {
            // An IllegalStateException from any step above is printed and swallowed, and the steps
            // after it are skipped.
            e.printStackTrace();
        }

    }
}
