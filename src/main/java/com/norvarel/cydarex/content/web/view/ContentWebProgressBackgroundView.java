/*
 * A loading overlay that centers a QTTLoadingView and fades itself in or out by animating its own
 * alpha. Only one fade runs at a time: each show or hide first cancels the previous animator, so a
 * hide started mid-show continues from the current alpha instead of jumping. Showing starts the
 * shine at once. Hiding stops it only when the fade reaches zero, or immediately if the view is
 * already transparent.
 */
package com.norvarel.cydarex.content.web.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.norvarel.framework.core.common.App;
import com.norvarel.qkbase.view.custom_view.QTTLoadingView;

public class ContentWebProgressBackgroundView extends RelativeLayout {

    private ValueAnimator animator;
    QTTLoadingView loadingView;

    public ContentWebProgressBackgroundView(Context context) {
        this(context, null);
    }

    public ContentWebProgressBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentWebProgressBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLoadingView(context);
    }

    private void initLoadingView(Context context) {
        loadingView = new QTTLoadingView(context);
        // -2 is WRAP_CONTENT in both directions, so the loading view keeps its own size and sits
        // in the middle.
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(loadingView, layoutParams);
    }

    public void startLoading() {
        loadingView.startShining();
    }

    public void stopLoading() {
        loadingView.stopShining();
    }

    public void showWithAnimator() {
        cancelAnimator();
        // Starts from the current alpha, so a view at 0.4 fades the remaining 0.6 over the full
        // 300 ms.
        animator = ValueAnimator.ofFloat(getAlpha(), 1f);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            setAlpha(value);
        });
        animator.start();
        startLoading();
    }

    public void hideWithAnimator() {
        cancelAnimator();
        if (getAlpha() > 0f) {
            animator = ValueAnimator.ofFloat(getAlpha(), 0f);
            animator.setDuration(200);
            animator.addUpdateListener(animation -> {
                try {
                    float value = (float) animation.getAnimatedValue();
                    if (getAlpha() != value) {
                        setAlpha(value);
                    }
                    // The final frame of a completed fade yields 0f and stops the shine; a fade
                    // cancelled before then leaves the loading view running.
                    if (value == 0f) {
                        stopLoading();
                    }
                } catch (Throwable throwable) {
                    if (App.isDebug()) {
                        Log.e("WebProgressBackgroundVi", "hideWithAnimator: ", throwable);
                    }
                }
            });
            animator.start();
        } else {
            stopLoading();
        }
    }

    /**
     * Also removes the update listeners, which capture this view, so the dropped animator holds no
     * reference to it; does nothing when no animator exists.
     */
    public void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }
}
