/*
 * A Lottie animation view used in the bottom bar. It sends setAnimation on to
 * setAnimationForBottomBar and sends setImageDrawable to a(drawable, false).
 */
package com.zenlarex.qkbase.main.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.RawRes;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class BottomBarLottieView extends LottieAnimationView implements ValueAnimator.AnimatorUpdateListener {

    /**
     * This two-argument constructor, the one XML inflation calls, does not run a(this). Only the
     * three-argument constructor does.
     */
    public BottomBarLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBarLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        a(this);
    }

    @Override
    public void setAnimation(@RawRes int rawRes) {
        setAnimationForBottomBar(rawRes);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        a(drawable, false);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        animation.getAnimatedValue();
    }
}
