/*
 * An equalizer-style indicator of three white rounded bars whose heights rise and fall while
 * playback is shown. onMeasure lays the bars out in a square sized by the smaller content side. A
 * repeating, reversing ValueAnimator moves each bar's top between two fractions of barHeight, and
 * onDraw paints the bars. startPlay attaches the update listener and starts the animator; stopPlay
 * cancels it and removes all listeners.
 */
package com.norvarel.cydarex.content.feed.widgets;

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
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.L;

public class VideoPlayingView extends View {
    /**
     * Log calls are made only when Lottie's L.DBG flag is on.
     */
    private static final boolean DEBUG = L.DBG;
    private Paint paint;

    private RectF firstBar;
    private RectF secondBar;
    private RectF thirdBar;
    private float barHeight;

    private ValueAnimator animator;
    private float cornerRadius;

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Heights as fractions of barHeight while fraction goes from 0 to 1: the first bar 0.3
            // to 0.6, the second 0.9 to 0.3, the third 0.4 to 0.8; bottoms stay fixed and only
            // tops move.
            float fraction = (float) animation.getAnimatedValue();
            if (firstBar != null) {
                firstBar.top = firstBar.bottom - (0.3f + 0.3f * fraction) * barHeight;
            }
            if (secondBar != null) {
                secondBar.top = secondBar.bottom - (0.9f - 0.6f * fraction) * barHeight;
            }
            if (thirdBar != null) {
                thirdBar.top = thirdBar.bottom - (0.4f + 0.4f * fraction) * barHeight;
            }
            invalidate();
        }
    };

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

        firstBar = new RectF();
        secondBar = new RectF();
        thirdBar = new RectF();
        // Runs from 0 to 1 in 500 ms and back again, repeating without end (-1 is infinite), at
        // constant speed, so each up-and-down cycle takes one second.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(500);
        animator.setRepeatCount(-1);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());
    }

    public void startPlay() {
        // Returning while the animator runs keeps the listener from being added twice.
        if (animator == null || animator.isRunning()) {
            return;
        }
        if (DEBUG) {
            Log.d("VideoPlayingView", "startPlay() ");
        }
        animator.addUpdateListener(updateListener);
        animator.start();
    }

    public void stopPlay() {
        if (animator != null && animator.isRunning()) {
            if (DEBUG) {
                Log.d("VideoPlayingView", "stopPlay() ");
            }
            animator.cancel();
            // Removing the listener here pairs with startPlay adding it, so each start registers
            // it exactly once.
            animator.removeAllUpdateListeners();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float usedSize;

        float width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        float height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // Example: usedSize 30 gives padding 3, barWidth 4, barHeight 24, corner radius 3 and
        // bottom 27; the bars span x 6 to 10, 13 to 17 and 20 to 24.
        usedSize = Math.min(width, height);
        float padding = usedSize * 0.1f;
        float barWidth = (usedSize - padding * 6) / 3;
        barHeight = usedSize - padding * 2;
        cornerRadius = padding;

        float bottom = usedSize - padding;
        firstBar.left = padding * 2;
        firstBar.right = firstBar.left + barWidth;
        firstBar.bottom = bottom;
        // Bars start at full height until the first animation update moves their tops.
        firstBar.top = firstBar.bottom - barHeight;

        secondBar.left = firstBar.right + padding;
        secondBar.right = secondBar.left + barWidth;
        secondBar.bottom = bottom;
        secondBar.top = firstBar.bottom - barHeight;

        thirdBar.left = secondBar.right + padding;
        thirdBar.right = thirdBar.left + barWidth;
        thirdBar.bottom = bottom;
        thirdBar.top = thirdBar.bottom - barHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bars are drawn at the coordinates set in onMeasure, measured from the view's top-left
        // corner.
        canvas.drawRoundRect(firstBar, cornerRadius, cornerRadius, paint);
        canvas.drawRoundRect(secondBar, cornerRadius, cornerRadius, paint);
        canvas.drawRoundRect(thirdBar, cornerRadius, cornerRadius, paint);
    }
}
