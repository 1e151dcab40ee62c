/*
 * Hands a loaded Lottie composition to the animation view it was made for. A null result leaves
 * the view's current composition unchanged. Any non-null result must be a LottieComposition, or
 * the cast fails.
 */
package com.norvarel.cydarex.timercore.widgets;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

final class CommonTimerAnimationListener implements LottieListener {

    private final LottieAnimationView animationView;

    private CommonTimerAnimationListener(LottieAnimationView animationView) {
        this.animationView = animationView;
    }

    public static LottieListener create(LottieAnimationView animationView) {
        return new CommonTimerAnimationListener(animationView);
    }

    @Override
    public void onResult(Object composition) {
        if (composition != null) animationView.setComposition((LottieComposition) composition);
    }
}
