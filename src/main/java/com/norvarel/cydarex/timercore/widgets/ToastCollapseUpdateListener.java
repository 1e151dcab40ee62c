/*
 * Drives a tip's collapse. On each frame of an int ValueAnimator it writes the animated value into
 * the container's layout width and reapplies the parameters so the container lays out again. A
 * non-Integer animated value fails the cast.
 */
package com.norvarel.cydarex.timercore.widgets;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

final class ToastCollapseUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final TimerToast toast;

    private ToastCollapseUpdateListener(TimerToast toast) {
        this.toast = toast;
    }

    public static ValueAnimator.AnimatorUpdateListener create(TimerToast toast) {
        return new ToastCollapseUpdateListener(toast);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams)toast.container.getLayoutParams();
        params.width = (Integer)animation.getAnimatedValue();
        toast.container.setLayoutParams(params);
    }
}
