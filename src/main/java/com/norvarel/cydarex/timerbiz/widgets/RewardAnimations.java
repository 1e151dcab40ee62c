/*
 * Plays short reward effects over a target view: a rising coin label, Lottie bursts and halos, and
 * a multiplier badge with an optional count label beneath it. Each effect creates or inflates a
 * view and adds it to the given container. It then measures the view with measureView and sets
 * left/top margins, turning the target's screen coordinates into container coordinates by
 * subtracting the container's own screen position. An AnimatorSet or the Lottie playback then runs
 * the effect, and an end listener removes the view from the container. All methods are static, and
 * the class keeps no fields.
 */
package com.norvarel.cydarex.timerbiz.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.norvarel.feed.news.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.timercore.widgets.StrokeTextView;
import com.norvarel.cydarex.utils.CoinSpanProvider;

public class RewardAnimations {

    public static void showCoinReward(final Context context, final FrameLayout containerView, View targetView, int rewardAmount, String rewardDesc, String animUrl) {
        // The container is passed as root only for layout params; the inflated view is attached
        // here, so the lookup below searches only this new label.
        View rewardView = LayoutInflater.from(context).inflate(R.layout.qk_timer_coin_reward_skin, containerView, false);
        containerView.addView(rewardView);

        final LinearLayout contentLay = rewardView.findViewById(R.id.timer_coin_reward_skin_layout);
        // Hidden until the AnimatorSet starts, so the label never appears at its unanimated
        // position or scale.
        contentLay.setVisibility(View.GONE);

        TextView rewardTv = contentLay.findViewById(R.id.coin_count);
        TextView descTv = contentLay.findViewById(R.id.coin_reward_text);
        String plusAmount = "+" + rewardAmount;
        SpannableStringBuilder rewardSpannableStringBuilder = new SpannableStringBuilder(plusAmount);
        // One coin span covers the whole "+N" text, for example "+30" from index 0 to 3.
        rewardSpannableStringBuilder.setSpan(CoinSpanProvider.with(context).getSpan(), 0, plusAmount.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        rewardTv.setText(rewardSpannableStringBuilder);
        if (TextUtils.isEmpty(rewardDesc)) {
            descTv.setVisibility(View.GONE);
        } else {
            descTv.setVisibility(View.VISIBLE);
            descTv.setText(rewardDesc);
        }

        // This cast assumes the skin layout's root is a FrameLayout, so that the content layout
        // gets FrameLayout params.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLay.getLayoutParams();

        // measureView runs before any layout pass, so these sizes are the content's natural width
        // and height. The extra height from toPixel(3f) is written back as the fixed layout
        // height.
        int[] rewardDim = measureView(contentLay);
        rewardDim[1] += ScreenUtil.toPixel(3f);

        params.height = rewardDim[1];//设置高度

        //设置初始的缩放中心点
        contentLay.setPivotX(rewardDim[0] / 2f);
        contentLay.setPivotY(rewardDim[1] / 2f);

        int[] targetPosition = new int[2];
        targetView.getLocationOnScreen(targetPosition);

        int[] containerLocation = new int[2];
        containerView.getLocationOnScreen(containerLocation);

        // Worked example: target at screen (100,500) sized 200x80, label 120x40, so targetX =
        // 100+100-60 = 140 and targetY = 500+40-20 = 520. With the container at (0,75), the
        // margins become 140 and 445.
        int targetX = targetPosition[0] + targetView.getWidth() / 2 - rewardDim[0] / 2;
        int targetY = targetPosition[1] + targetView.getHeight() / 2 - rewardDim[1] / 2;

        //居中
        params.setMargins(targetX - containerLocation[0],targetY - containerLocation[1], 0, 0);

        // Three phases run back to back for 231+1188+231 = 1650 ms. First the label fades in,
        // grows from 0.3 to full scale and rises 50dp. It then drifts 10dp more, and finally fades
        // out while rising to 80dp.
        AnimatorSet set = new AnimatorSet();

        AnimatorSet firstAnim = new AnimatorSet();
        firstAnim.play(ObjectAnimator.ofFloat(contentLay, "alpha", 0f, 1f))
                .with(ObjectAnimator.ofFloat(contentLay, "scaleX", 0.3f, 1f))
                .with(ObjectAnimator.ofFloat(contentLay, "scaleY", 0.3f, 1f))
                .with(ObjectAnimator.ofFloat(contentLay, "translationY", 0, -ScreenUtil.dp2px(50f)));

        firstAnim.setDuration(231);

        ObjectAnimator secondAnim = ObjectAnimator.ofFloat(contentLay, "translationY", -ScreenUtil.dp2px(50f), -ScreenUtil.dp2px(60f));
        secondAnim.setDuration(1188);


        AnimatorSet thirdAnim = new AnimatorSet();
        thirdAnim.play(ObjectAnimator.ofFloat(contentLay, "alpha", 1f, 0f))
                .with(ObjectAnimator.ofFloat(contentLay, "translationY", -ScreenUtil.dp2px(60f), -ScreenUtil.dp2px(80f)));
        thirdAnim.setDuration(231);

        set.playSequentially(firstAnim, secondAnim, thirdAnim);

        // Becomes visible only when the set starts. The end listener removes the content layout
        // from the container.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                contentLay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ((ViewGroup)containerView).removeView(contentLay);
            }
        });

        set.start();

        // Without an animation URL, only the label effect plays.
        if (TextUtils.isEmpty(animUrl)) {
            return;
        }
        final LottieAnimationView lottieAnimView = new LottieAnimationView(context);
        // The view is added before its params are read: FrameLayout generates
        // FrameLayout.LayoutParams on addView, which the cast below relies on.
        containerView.addView(lottieAnimView);
        // The composition is applied when the network load finishes. On failure the empty view is
        // taken out of the container.
        LottieCompositionFactory.fromUrl(App.get(), animUrl)
                .addListener(composition -> {
                    applyComposition(lottieAnimView,composition);
                }).addFailureListener(new LottieListener() {
                @Override
                public void onResult(Object result) {
                    onError((Throwable) result);
                }

                public void onError(Throwable throwable) {
                    containerView.removeView(lottieAnimView);
                }
            }
        );
        FrameLayout.LayoutParams lottieParams = (FrameLayout.LayoutParams)lottieAnimView.getLayoutParams();
        lottieParams.width = ScreenUtil.dp2px(80f);
        lottieParams.height = ScreenUtil.dp2px(80f);

        // 80dp square, centred horizontally on the target, with its bottom edge on the target's
        // top edge, so the burst sits just above the target.
        targetX = targetPosition[0] + targetView.getWidth() / 2 - lottieParams.width / 2;
        targetY = targetPosition[1] - lottieParams.height;

        //居中
        lottieParams.setMargins(targetX - containerLocation[0],targetY - containerLocation[1], 0, 0);
        // playAnimation is called right away, before the composition has necessarily loaded. The
        // end listener then removes the view.
        lottieAnimView.playAnimation();
        lottieAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                containerView.removeView(lottieAnimView);
            }
        });

    }

    private static void applyComposition(LottieAnimationView animView, LottieComposition composition) {
        if (composition != null) {
            animView.setComposition(composition);
        }
    }

    /**
     * Adds a 95x75dp Lottie halo centred on targetView. Calls with a null context, target or
     * bindAnimView do nothing. containerView must generate FrameLayout.LayoutParams, or the cast
     * below throws ClassCastException, which this catch does not handle.
     */
    public static void showRewardHalo(Context context,ViewGroup containerView, View targetView,View bindAnimView, String animUrl) {
        if (context == null || targetView == null || bindAnimView == null) {
            return;
        }
        try {
            final LottieAnimationView lottieAnimView = new LottieAnimationView(context);
            // Inserting at bindAnimView's index puts the halo before that child, so it is drawn
            // underneath it. If bindAnimView is not a direct child, the halo is appended on top of
            // all children.
            int bindAnimViewIndex = containerView.indexOfChild(bindAnimView);
            if (bindAnimViewIndex >= 0) {//将光环View添加到绑定View下面，不遮挡绑定View
                containerView.addView(lottieAnimView,bindAnimViewIndex);
            } else {
                containerView.addView(lottieAnimView);
            }
            LottieCompositionFactory.fromUrl(App.get(),animUrl)
                    .addListener(composition -> {
                        applyCompositionToView(lottieAnimView,composition);
                    }).addFailureListener(new LottieListener() {
                        @Override
                        public void onResult(Object result) {
                            onError((Throwable) result);
                        }

                        public void onError(Throwable throwable) {
                            containerView.removeView(lottieAnimView);
                        }
                    }
            );

            FrameLayout.LayoutParams lottieParams = (FrameLayout.LayoutParams)lottieAnimView.getLayoutParams();
            lottieParams.width = ScreenUtil.dp2px(95f);
            lottieParams.height = ScreenUtil.dp2px(75f);

            // The pivot is set from the layout params, since the view has not been laid out yet.
            lottieAnimView.setPivotX(lottieParams.width/2f);
            lottieAnimView.setPivotY(lottieParams.height/2f);

            int[] point = new int[2];
            targetView.getLocationOnScreen(point);
            int[] containerLocation = new int[2];
            containerView.getLocationOnScreen(containerLocation);

            // Screen coordinates; the container's position is subtracted when the margins are set.
            int indexX = point[0] + targetView.getWidth() / 2 -  lottieParams.width / 2;
            int indexY = point[1] + targetView.getHeight() / 2 - lottieParams.height / 2;

            Logger.error("marlow","showRewardHalo--tWidth:" + targetView.getWidth() + ", tHeight():" + targetView.getHeight()
            + ", lWidth:" + lottieParams.width + ", lHeight:" + lottieParams.height
            + ", point[0]:" + point[0] + ", point[1]:" + point[1]);
            //居中
            lottieParams.setMargins(indexX - containerLocation[0],indexY - containerLocation[1], 0, 0);
            lottieAnimView.playAnimation();
            lottieAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clears the drawn composition before the view is removed from the container.
                    lottieAnimView.setImageDrawable(null);
                    containerView.removeView(lottieAnimView);
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private static void applyCompositionToView(LottieAnimationView animView, LottieComposition composition) {
        if (composition != null) {
            animView.setComposition(composition);
        }
    }

    /**
     * Shows a multiplier badge centred on the target. Only values 2 through 9 are drawn, since
     * there is one digit drawable per value. Anything below 2 or above 9 returns without adding a
     * view.
     */
    public static void showMultipleCoin(final Context context,final ViewGroup containerView, View targetView, int multipleNum) {
        if (context == null || targetView == null || multipleNum < 2) {
            return;
        }
        int[] digitDrawables = new int[]{
                R.drawable.timer_reward_num2,
                R.drawable.timer_reward_num3,
                R.drawable.timer_reward_num4,
                R.drawable.timer_reward_num5,
                R.drawable.timer_reward_num6,
                R.drawable.timer_reward_num7,
                R.drawable.timer_reward_num8,
                R.drawable.timer_reward_num9
        };
        // With 8 drawables, the upper bound is 8 + 1 = 9.
        if (multipleNum > digitDrawables.length + 1) {
            return;
        }
        final TextView rewardTV = new TextView(context);
        // Each of the two characters is covered by an ImageSpan: index 0 shows the prefix drawable
        // and index 1 shows the digit drawable. The text itself is never seen.
        SpannableString spannableString = new SpannableString("XY");

        Drawable xDrawable = context.getResources().getDrawable(R.drawable.timer_reward_num_prefix);
        // ImageSpan sizes itself from the drawable's bounds, so each drawable gets bounds equal to
        // its intrinsic size.
        xDrawable.setBounds(0,0,xDrawable.getIntrinsicWidth(),xDrawable.getIntrinsicHeight());

        // Index is multipleNum - 2: for example, 5 maps to index 3, which is timer_reward_num5.
        Drawable yDrawable = context.getResources().getDrawable(digitDrawables[multipleNum - 2]);//倍数是从2倍开始的
        yDrawable.setBounds(0,0,yDrawable.getIntrinsicWidth(),yDrawable.getIntrinsicHeight());

        ImageSpan xImageSpan = new ImageSpan(xDrawable);
        spannableString.setSpan(xImageSpan,0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ImageSpan yImageSpan = new ImageSpan(yDrawable);
        spannableString.setSpan(yImageSpan,1,2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rewardTV.setText(spannableString);
        // Added to the container before getLayoutParams, so the params come from the container's
        // generateDefaultLayoutParams. The FrameLayout cast assumes the container creates
        // FrameLayout params.
        containerView.addView(rewardTV);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rewardTV.getLayoutParams();//获取布局参数

        // Both the pivot and the centring use the natural measured size. The pivot at the centre
        // makes the scale animation grow and shrink around the middle.
        int[] dim = measureView(rewardTV);
        rewardTV.setPivotX(dim[0]/2f);
        rewardTV.setPivotY(dim[1]/2f);

        int[] point = new int[2];
        targetView.getLocationOnScreen(point);
        int[] containerLocation = new int[2];
        containerView.getLocationOnScreen(containerLocation);

        // As in showRewardHalo, screen coordinates less the container's position are the margins.
        int indexX = point[0] + targetView.getWidth() / 2 - dim[0] / 2;
        int indexY = point[1] + targetView.getHeight() / 2 - dim[1] / 2;
        //居中
        params.setMargins(indexX - containerLocation[0],indexY - containerLocation[1], 0, 0);//设置位置
        rewardTV.setVisibility(View.GONE);
        Logger.error("marlow","showRewardMultipleCoin--point[0]:" + point[0] + ", point[1]:" + point[1]
                + ", tWidth:" + targetView.getWidth() + ", tHeight:" + targetView.getHeight()
                + ", num[0]:" + dim[0] + ", num[1]:" + dim[1]
                + ", indexX:" + indexX + ", indexY:" + indexY);
        // Timing: a 400ms pop-in (alpha 0 to 1, scale 0.2 to 1.6 to 1), then a 1566ms hold, then
        // the exit. The exit fades in 150ms and shrinks in 266ms, so the whole run lasts
        // 400+1566+266 = 2232 ms.
        AnimatorSet set = new AnimatorSet();
        AnimatorSet firstAnim = new AnimatorSet();
        firstAnim.play(ObjectAnimator.ofFloat(rewardTV, "alpha", 0f, 1f))
                .with(ObjectAnimator.ofFloat(rewardTV,"scaleX",0.2f, 1.6f, 1f))
                .with(ObjectAnimator.ofFloat(rewardTV,"scaleY",0.2f, 1.6f, 1f));
        firstAnim.setDuration(400);

        AnimatorSet secondAnim = new AnimatorSet();
        secondAnim.play(ObjectAnimator.ofFloat(rewardTV, "alpha", 1f, 0f).setDuration(150))
                .with(ObjectAnimator.ofFloat(rewardTV,"scaleX",1f, 0.2f).setDuration(266))
                .with(ObjectAnimator.ofFloat(rewardTV,"scaleY",1f, 0.2f).setDuration(266));
        //延时播放缩小动画
        secondAnim.setStartDelay(1566);

        set.playSequentially(firstAnim,secondAnim);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                rewardTV.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                containerView.removeView(rewardTV);
            }
        });
        set.start();
    }

    /**
     * Same badge as showMultipleCoin, with a stroked label under it showing rewardTimes. A
     * rewardTimes of zero or less falls back to the plain badge, and the same 2..9 range applies.
     */
    public static void showMultipleCoinWithCount(final Context context,final ViewGroup containerView, View targetView, int multipleNum,int rewardTimes) {
        if (context == null || targetView == null || multipleNum < 2) {
            return;
        }
        if (rewardTimes <= 0) {
            showMultipleCoin(context,containerView,targetView,multipleNum);
            return;
        }
        int[] digitDrawables = new int[]{
                R.drawable.timer_reward_num2,
                R.drawable.timer_reward_num3,
                R.drawable.timer_reward_num4,
                R.drawable.timer_reward_num5,
                R.drawable.timer_reward_num6,
                R.drawable.timer_reward_num7,
                R.drawable.timer_reward_num8,
                R.drawable.timer_reward_num9
        };
        if (multipleNum > digitDrawables.length + 1) {
            return;
        }
        // Vertical stack: the badge on top and the count label below, both centred horizontally.
        // The whole stack is measured, positioned and animated as one view.
        final LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);

        final TextView rewardTV = new TextView(context);
        StrokeTextView timeTextView = new StrokeTextView(context);

        container.addView(rewardTV);
        container.addView(timeTextView);

        // Children are added before the container is attached, so each child already has
        // LinearLayout params when its margins are read below.
        containerView.addView(container);

        SpannableString spannableString = new SpannableString("XY");

        Drawable xDrawable = context.getResources().getDrawable(R.drawable.timer_reward_num_prefix);
        xDrawable.setBounds(0,0,xDrawable.getIntrinsicWidth(),xDrawable.getIntrinsicHeight());

        Drawable yDrawable = context.getResources().getDrawable(digitDrawables[multipleNum - 2]);//倍数是从2倍开始的
        yDrawable.setBounds(0,0,yDrawable.getIntrinsicWidth(),yDrawable.getIntrinsicHeight());

        ImageSpan xImageSpan = new ImageSpan(xDrawable);
        spannableString.setSpan(xImageSpan,0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ImageSpan yImageSpan = new ImageSpan(yDrawable);
        spannableString.setSpan(yImageSpan,1,2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rewardTV.setText(spannableString);

        rewardTV.setGravity(Gravity.CENTER_HORIZONTAL);

        timeTextView.setText("剩" + rewardTimes + "次");
        timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        timeTextView.setTextColor(Color.parseColor("#FFFF5636"));
        timeTextView.setStrokeColor(Color.parseColor("#FFFFEFC0"));
        timeTextView.setStrokeWidth(ScreenUtil.dp2px(1f));
        timeTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        timeTextView.setGravity(Gravity.CENTER_HORIZONTAL);

        // LinearLayout.LayoutParams extends MarginLayoutParams, so this cast holds. The negative
        // 2dp top margin pulls the label up against the badge.
        ViewGroup.MarginLayoutParams textParams = (ViewGroup.MarginLayoutParams) timeTextView.getLayoutParams();

        textParams.topMargin = - ScreenUtil.dp2px(2f);

        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) container.getLayoutParams();//获取布局参数
        // WRAP_CONTENT with LEFT|TOP gravity makes the margins below measure from the container's
        // top-left corner.
        lParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lParams.gravity = Gravity.LEFT|Gravity.TOP;

        // Measured after the margins and text are set, so the size includes the label and its
        // negative margin.
        int[] dim = measureView(container);

        container.setPivotX(dim[0] / 2f);
        container.setPivotY(dim[1] / 2f);

        int[] point = new int[2];
        targetView.getLocationOnScreen(point);
        int[] containerLocation = new int[2];
        containerView.getLocationOnScreen(containerLocation);

        int marginLeft = point[0] + targetView.getWidth() / 2 - dim[0] / 2;

        int offSet = ScreenUtil.dp2px(2f);

        // The stack is centred on the target as in the other methods, then lifted by a further 2dp
        // offset.
        int marginTop = point[1] + targetView.getHeight() / 2 - dim[1] / 2 - offSet;
        //居中
        lParams.setMargins(marginLeft - containerLocation[0],marginTop - containerLocation[1], 0, 0);
        Logger.error("marlow","showRewardMultipleCoin--point[0]:" + point[0] + ", point[1]:" + point[1]
                + ", tWidth:" + targetView.getWidth() + ", tHeight:" + targetView.getHeight()
                + ", num[0]:" + dim[0] + ", num[1]:" + dim[1]
                + ", marginLeft:" + marginLeft + ", marginTop:" + marginTop);
        // Same 2232 ms pop-in, hold and shrink sequence as showMultipleCoin, applied to the whole
        // stack.
        AnimatorSet set = new AnimatorSet();
        AnimatorSet firstAnim = new AnimatorSet();
        firstAnim.play(ObjectAnimator.ofFloat(container, "alpha", 0f, 1f))
                .with(ObjectAnimator.ofFloat(container,"scaleX",0.2f, 1.6f, 1f))
                .with(ObjectAnimator.ofFloat(container,"scaleY",0.2f, 1.6f, 1f));
        firstAnim.setDuration(400);

        AnimatorSet secondAnim = new AnimatorSet();
        secondAnim.play(ObjectAnimator.ofFloat(container, "alpha", 1f, 0f).setDuration(150))
                .with(ObjectAnimator.ofFloat(container,"scaleX",1f, 0.2f).setDuration(266))
                .with(ObjectAnimator.ofFloat(container,"scaleY",1f, 0.2f).setDuration(266));
        //延时播放缩小动画
        secondAnim.setStartDelay(1566);

        set.playSequentially(firstAnim,secondAnim);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                containerView.removeView(container);
            }
        });
        set.start();
    }


    /**
     * Measures with UNSPECIFIED on both axes, so the parent imposes no limit and the result is the
     * view's natural content size as {width, height}. This lets the callers set pivots and margins
     * before the first layout pass.
     */
    private static int[] measureView(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return new int[]{view.getMeasuredWidth(),view.getMeasuredHeight()};
    }
}
