/*
 * Draws three white rounded bars whose heights bounce while a looping animator runs. onMeasure
 * sizes the bars from the shorter content side, the update listener moves each bar's top and
 * invalidates, and onDraw paints the three rectangles. startPlay and stopPlay attach and remove
 * the update listener together with starting and cancelling the animator. Detaching a playing view
 * stops it and flags it to resume on the next attach.
 */
package com.zenlarex.cydarex.content.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

public class VideoPlayingView extends View {

    /**
     * Debug logging is gated on Lottie's debug flag.
     */
    private static final boolean DEBUG = com.airbnb.lottie.L.DBG;

    private Paint paint;
    private RectF leftBar;
    private RectF middleBar;
    private RectF rightBar;
    private ValueAnimator animator;
    private float cornerRadius;
    private float barHeight;

    public VideoPlayingView(Context context) {
        this(context, null);
    }

    public VideoPlayingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        leftBar = new RectF();
        middleBar = new RectF();
        rightBar = new RectF();

        // Runs from 0 to 1 in 500 ms, linearly, reversing each cycle and repeating until
        // cancelled.
        animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.setDuration(500);
        animator.setRepeatCount(Animation.INFINITE);
        animator.setRepeatMode(Animation.REVERSE);
        animator.setInterpolator(new LinearInterpolator());
    }

    public void startPlay() {
        // Starting while already running does nothing, so the listener is not added twice.
        if (animator != null && !animator.isRunning()) {
            if (DEBUG) {
                Log.d("VideoPlayingView", "startPlay() ");
            }

            animator.addUpdateListener(updateListener);
            animator.start();
        }
    }

    public void stopPlay() {
        // An explicit stop clears the resume flag, so a later attach won't restart the animation.
        playOnAttach = false;
        if (animator != null && animator.isRunning()) {
            if (DEBUG) {
                Log.d("VideoPlayingView", "stopPlay() ");
            }

            animator.cancel();
            // Removing the listener leaves the bars at their last heights.
            animator.removeAllUpdateListeners();
        }
    }

    /**
     * Set only when a running view is detached, and read once on the next attach.
     */
    private boolean playOnAttach;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playOnAttach) {
            playOnAttach = false;
            startPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null && animator.isRunning()) {
            // stopPlay clears playOnAttach, so the flag has to be set after it; swapping the two
            // lines would lose the resume.
            stopPlay();
            playOnAttach = true;
        }
        super.onDetachedFromWindow();
    }

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            if (leftBar != null) {
                // Each height is a fraction of barHeight above a fixed bottom: left goes 0.3 to
                // 0.6, middle 0.9 down to 0.3, right 0.4 to 0.8; at value 0.5 they are 0.45, 0.6
                // and 0.6.
                leftBar.top = leftBar.bottom - (0.3f + value * 0.3f) * barHeight;
            }

            if (middleBar != null) {
                middleBar.top = middleBar.bottom - (0.9f - value * 0.6f) * barHeight;
            }

            if (rightBar != null) {
                rightBar.top = rightBar.bottom - (0.4f + value * 0.4f) * barHeight;
            }

            invalidate();
        }
    };


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 长度减去间距
        float width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        float height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        // Sizes follow the shorter content side, so the bar group stays square in a non-square
        // view.
        float min = Math.min(width, height);

        cornerRadius = min * 0.1f;

        // With min 30: radius 3, bar width (30 - 18) / 3 = 4, bottom 27 and height 24, so the bars
        // span 6-10, 13-17 and 20-24 with two radii of margin on each side.
        float barWidth = (min - 6 * cornerRadius) / 3f;
        float barBottom = min - cornerRadius;
        // 高度
        barHeight = min - 2 * cornerRadius;
        leftBar.left = 2 * cornerRadius;
        leftBar.right = leftBar.left + barWidth;
        leftBar.bottom = barBottom;
        // Until the animator first updates, all three bars are drawn at full height.
        leftBar.top = leftBar.bottom - barHeight;

        middleBar.left = leftBar.right + cornerRadius;
        middleBar.right = middleBar.left + barWidth;
        middleBar.bottom = barBottom;
        middleBar.top = leftBar.bottom - barHeight;

        rightBar.left = middleBar.right + cornerRadius;
        rightBar.right = rightBar.left + barWidth;
        rightBar.bottom = barBottom;
        rightBar.top = rightBar.bottom - barHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The corner radius equals the gap between bars, 10% of the shorter side.
        canvas.drawRoundRect(leftBar, cornerRadius, cornerRadius, paint);
        canvas.drawRoundRect(middleBar, cornerRadius, cornerRadius, paint);
        canvas.drawRoundRect(rightBar, cornerRadius, cornerRadius, paint);
    }
}
