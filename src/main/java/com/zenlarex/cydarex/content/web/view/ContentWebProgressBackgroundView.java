/*
 * Loading backdrop that centres a QTTLoadingView and fades itself in or out by animating its own
 * alpha. Only one fade animator is kept, and every show or hide cancels the previous one first. A
 * fade therefore starts from whatever alpha an interrupted fade left behind. The loader's shine
 * starts when showing begins and stops only once the view is fully transparent.
 */
package com.zenlarex.cydarex.content.web.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.norvarel.framework.core.common.App;
import com.norvarel.qkbase.view.custom_view.QTTLoadingView;

/**
 * 加载中背景
 */
public class ContentWebProgressBackgroundView extends RelativeLayout {
    
    QTTLoadingView loadingView;
    
    public ContentWebProgressBackgroundView(Context context) {
        this(context, null);
    }
    
    public ContentWebProgressBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public ContentWebProgressBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    
    private void initView(Context context) {
        loadingView = new QTTLoadingView(context);
        // -2 is WRAP_CONTENT for both width and height, and CENTER_IN_PARENT keeps the loader in
        // the middle of the backdrop.
        LayoutParams params = new LayoutParams(-2, -2);
        params.addRule(CENTER_IN_PARENT);
        addView(loadingView, params);
    }
    
    public void startLoading() {
        loadingView.startShining();
    }
    
    public void stopLoading() {
        loadingView.stopShining();
    }
    
    /**
     * The current fade, or null after cancelAnimator.
     */
    private ValueAnimator animator;
    
    /**
     * Starts at the current alpha, so reversing a half-done hide does not jump. For example, from
     * alpha 0.4 it still takes the full 300 ms to reach 1. The shine starts at once rather than
     * when the fade ends.
     */
    public void showWithAnimator() {
        cancelAnimator();
        animator = ValueAnimator.ofFloat(getAlpha(), 1f);
        animator.setDuration(300);
        animator.addUpdateListener(this::onShowUpdate);
        animator.start();
        startLoading();
    }
    
    private void onShowUpdate(ValueAnimator animator) {
        setAlpha((Float) animator.getAnimatedValue());
    }
    
    public void hideWithAnimator() {
        cancelAnimator();
        // If the view is already at 0 there is nothing to fade, so the shine stops here. Otherwise
        // stopping is left to onHideUpdate.
        if (getAlpha() > 0) {
            animator = ValueAnimator.ofFloat(getAlpha(), 0f);
            animator.setDuration(200);
            animator.addUpdateListener(this::onHideUpdate);
            animator.start();
        } else {
            stopLoading();
        }
    }
    
    private void onHideUpdate(ValueAnimator animator) {
        try {
            float value = (float) animator.getAnimatedValue();
            // Skips redundant setAlpha calls when the frame value already matches.
            if (getAlpha() != value) {
                setAlpha(value);
            }
            // The shine stops only on a frame whose value is exactly 0. A hide cancelled part-way
            // leaves it running.
            if (value == 0f) {
                stopLoading();
            }
        } catch (Throwable ti) {
            if (App.isDebug()) {
                Log.e("WebProgressBackgroundVi", "hideWithAnimator: ", ti);
            }
        }
    }
    
    /**
     * Clearing the listeners stops a replaced animator from setting alpha or stopping the loader
     * later.
     */
    public void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }
    
}
