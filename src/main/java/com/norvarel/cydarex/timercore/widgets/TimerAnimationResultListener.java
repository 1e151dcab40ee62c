/*
 * Sets the composition delivered by a Lottie load result on its animation view. A null result is
 * ignored and keeps what the view already shows. A non-null result that is not a LottieComposition
 * fails the cast.
 */
package com.norvarel.cydarex.timercore.widgets;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

final class TimerAnimationResultListener implements LottieListener {

    private final LottieAnimationView animationView;

    private TimerAnimationResultListener(LottieAnimationView animationView) {
        this.animationView = animationView;
    }

    public static LottieListener create(LottieAnimationView animationView) {
        return new TimerAnimationResultListener(animationView);
    }

    @Override
    public void onResult(Object composition) {
        if (composition != null) animationView.setComposition((LottieComposition) composition);
    }
}
