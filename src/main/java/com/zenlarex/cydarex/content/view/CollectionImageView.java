/*
 * Shows a collect/favorite icon driven by a frame animation. setFrameAnimImage loads the
 * AnimationDrawable and stops it. startAnim plays it and marks the view selected, setDefFirst
 * returns it unselected to frame 0, and setDefEnd shows the last frame. While selected, a press
 * swaps in a separate pressed image and the release restores the last frame. When the view is
 * detached, that restore is deferred 300ms through a weakly referenced runnable.
 */
package com.zenlarex.cydarex.content.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Keep;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 收藏帧动画动画的
 *
 */

@Keep
public class CollectionImageView extends AppCompatImageView {

    /**
     * Selected flag that the touch handling and the deferred runnable consult.
     */
    public boolean isSelect = false;
    public AnimationDrawable mAnimationDrawable;
    public int defPressImageId;
    private boolean mIsOnAttachedWindow;
    private AnimFinishListener onAnimFinishListener;

    public CollectionImageView(Context context) {
        super(context);
    }

    public CollectionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The image resource is cast to AnimationDrawable, then stopped so it stays idle until
     * startAnim.
     */
    public void setFrameAnimImage(int bgResId) {
        setImageResource(bgResId);
        //获取当前图像的AnimationDrawable
        mAnimationDrawable = ((AnimationDrawable) getDrawable());

        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
    }

    public CollectionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDefPressImage(int defPressImageId) {
        this.defPressImageId = defPressImageId;
    }

    /**
     * Stopping before starting restarts the animation from its first frame; isSelect becomes true
     * even when no animation was set.
     */
    public void startAnim() {
        if (mAnimationDrawable != null) {
            //停止动画
            mAnimationDrawable.stop();
            //开始动画
            mAnimationDrawable.start();
            setImageDrawable(mAnimationDrawable);
            mAnimationDrawable.selectDrawable(mAnimationDrawable.getNumberOfFrames() - 1);
        }
        isSelect = true;
    }

    /**
     * isSelect is cleared only when an animation exists.
     */
    public void setDefFirst() {
        if (mAnimationDrawable != null) {
            isSelect = false;
            //停止动画
            mAnimationDrawable.stop();
            mAnimationDrawable.selectDrawable(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While selected, a press swaps in the pressed image and the release brings back the
        // animation's last frame.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isSelect) {
                setImageResource(defPressImageId);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isSelect) {
                setDefEnd();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsOnAttachedWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsOnAttachedWindow = false;
    }

    /**
     * The flag is set first so the deferred runnable sees it; while the view is detached, the
     * frame change is posted 300ms later instead of applied now.
     */
    public void setDefEnd() {
        isSelect = true;
        if (!mIsOnAttachedWindow) {
            postDelayed(new FrameRunnable(this), 300);
        } else {

            selectDrawableToLastFrame();
        }
    }

    /**
     * The drawable is set back because a press may have replaced it with the pressed image.
     */
    private void selectDrawableToLastFrame() {
        mAnimationDrawable.stop();
        setImageDrawable(mAnimationDrawable);
        mAnimationDrawable.selectDrawable(mAnimationDrawable.getNumberOfFrames() - 1);
    }


    public void setOnAnimFinishListener(AnimFinishListener onAnimFinishListener) {
        this.onAnimFinishListener = onAnimFinishListener;
    }

    public interface AnimFinishListener {
    }

    /**
     * Holds the view weakly so a pending post does not keep it alive. run checks isSelect again,
     * so a setDefFirst inside the 300ms window cancels the jump.
     */
    private static class FrameRunnable implements Runnable{

        private Reference<CollectionImageView> viewRef;

        public FrameRunnable(CollectionImageView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            CollectionImageView view = viewRef.get();

            if (view == null) {
                return;
            }

            if (view.isSelect) {
                view.selectDrawableToLastFrame();
            }
        }
    }
}
