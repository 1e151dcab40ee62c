/*
 * Lets a timer view be dragged around the screen and tells a tap from a drag. On release it snaps
 * the view to the nearer side edge with a short slide. A touch becomes a drag once it moves more
 * than 5 px from the last recorded point. A tap is a release within 200 ms without dragging, and
 * taps are limited to one per second across all instances. When the slide ends, the settled
 * position is applied and saved to preferences, and the callback hears about each touch step and
 * about the save.
 */
package com.norvarel.cydarex.timercore.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.platform.log.Logger;

import java.lang.ref.WeakReference;

/**
 * 计时器拖动触摸监听
 */
public class DraggableTimerTouchListener implements View.OnTouchListener {

    /**
     * Suffix of the preference keys that hold the final position. No code in this class reassigns
     * it, so the keys read read_timer_position_x1 and read_timer_position_y1.
     */
    private int positionIndex = 1;

    /**
     * When both window fields are set, placeView moves the view as a window; otherwise it moves
     * the view through FrameLayout margins.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    private int screenWidth;
    private int screenHeight;

    private long touchDownTime;

    /**
     * Raw screen coordinates of the last touch event seen. During a drag they trail the finger by
     * one event, because the view is placed before they are refreshed.
     */
    private int lastRawX;
    private int lastRawY;
    private boolean clicked = false;
    private boolean isDrag = false;

    // 上一次点击时间
    private static long lastClickTime;

    // 最终定位X坐标
    private int indexX;
    // 最终定位Y坐标
    private int indexY;

    /**
     * Gaps kept from the screen edges when snapping. initBounds sets the defaults, and the setters
     * can override them before a drag ends.
     */
    private int leftBound;
    private int rightBound;

    private int topBound;
    private int bottomBound;

    private static final int DELAY_TIME = 1 * 1000;  //防抖延迟时长
    private TimerTouchCallback callback;

    public void setLeftBound(int leftBound) {
        this.leftBound = leftBound;
    }

    public void setRightBound(int rightBound) {
        this.rightBound = rightBound;
    }

    public void setTopBound(int topBound) {
        this.topBound = topBound;
    }

    public void setBottomBound(int bottomBound) {
        this.bottomBound = bottomBound;
    }



    public DraggableTimerTouchListener(Context context) {
        initBounds(context);
    }

    /**
     * Screen size is read once here. The default gaps are 4 dp from each side edge and 30 dp from
     * the top and bottom.
     */
    private void initBounds(Context context) {
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);
        rightBound = ScreenUtil.dp2px(context, 4f);
        leftBound = ScreenUtil.dp2px(context, 4f);
        topBound = ScreenUtil.dp2px(context, 30f);
        bottomBound = ScreenUtil.dp2px(context, 30f);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true for every event so the view receives the whole gesture; clicks reach the
        // view only through the explicit performClick on release.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clicked = true;
                isDrag = false;
                touchDownTime = System.currentTimeMillis();
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                if (callback != null) {
                    callback.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDrag) {
                    // The point stored from the previous event is clamped to the screen, then the
                    // view is centred on it. y is passed as the distance from the screen bottom:
                    // screenHeight 2000, lastRawY 800 and height 100 give 1150.
                    if (lastRawX < 0) {
                        lastRawX = 0;
                    } else if (lastRawX > screenWidth) {
                        lastRawX = screenWidth;
                    }

                    if (lastRawY < 0) {
                        lastRawY = 0;
                    } else if (lastRawY > screenHeight) {
                        lastRawY = screenHeight;
                    }
                    placeView(v, lastRawX - v.getWidth() / 2, screenHeight - lastRawY - v.getHeight() / 2);
                } else {
                    // A movement over 5 px on either axis starts a drag. The move that crosses the
                    // threshold does not place the view yet.
                    if (Math.abs((int) event.getRawX() - lastRawX) > 5 || Math.abs((int) event.getRawY() - lastRawY) > 5) {
                        isDrag = true;
                    }
                }
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();

                if (callback != null) {
                    callback.onTouchMove();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (callback != null) {
                    callback.onTouchUp();
                }
                /*
                从ACTION_DOWN到ACTION_UP的总时长
                 */
                long cost = System.currentTimeMillis() - touchDownTime;
                // Only releases under 200 ms count as a tap; a longer still press fires neither
                // onClick nor onTouchMove.
                clicked = cost < 200;
                // performClick runs on every release, drag or tap, before the callback decides
                // what happened.
                v.performClick();
                if (callback != null) {
                    if (clicked && !isDrag) {
                        // For taps at 0 ms, 800 ms and 1100 ms, the second is dropped because 800
                        // is below 1000, and the third fires because 1100 minus 0 reaches 1000.
                        long time = System.currentTimeMillis();
                        // 防抖：两次点击间隔不足 DELAY_TIME 时忽略
                        if(time - lastClickTime >= DELAY_TIME) {
                            lastClickTime = time;
                            callback.onClick();
                        }
                    } else if (isDrag) {
                        callback.onTouchMove();
                    }
                }
                int lastX = lastRawX;
                int lastY = lastRawY;
                if (isDrag) {
                    // 吸附到左右两侧
                    if (lastX >= screenWidth / 2) {
                        // A release at or right of the screen middle puts the view's right edge
                        // rightBound from the right side: width 1080, view 120 and rightBound 12
                        // give indexX 948.
                        indexX = screenWidth - v.getWidth() - rightBound;
                    } else {
                        indexX = leftBound;
                    }

                    // indexY counts from the screen bottom while lastY counts from the top. Near
                    // the top, the view's top edge is kept topBound below the screen top; near the
                    // bottom, indexY becomes bottomBound. Example: screenHeight 2000, view 100,
                    // topBound 90, lastY 50; since 50 < 140, indexY is 1810.
                    if (lastY < topBound + v.getHeight() / 2) {
                        indexY = screenHeight - topBound - v.getHeight();
                    } else if (lastY > screenHeight - bottomBound - v.getHeight() / 2) {
                        indexY = bottomBound;
                    } else {
                        indexY = screenHeight - lastY - v.getHeight() / 2;
                    }
                    // Offsets run from the view's assumed centre at the release point to the
                    // target centre. lastX 900 with indexX 948 and width 120 gives moveX -108,
                    // passed negated as a 108 px slide right. The top example gives moveY 90, a
                    // slide down.
                    int moveX = lastX - (indexX + (v.getWidth() / 2));
                    int moveY = screenHeight - lastY - indexY - v.getHeight() / 2;
                    Logger.debug("--TimerTouchListener--ACTION_UP--lastX:" + lastX + "--lastY:" + lastY + "--indexX:" + indexX + "--indexY:" + indexY + "--moveX:" + -moveX + "--moveY:" + moveY);
                    animateTo(v, -moveX, moveY);
                    isDrag = false;
                }
                break;
        }

        return true;
    }

    /**
     * The translation is only visual. PositionAnimationListener applies the real position when the
     * 200 ms slide ends, so the new place sticks and is saved only after it finishes.
     */
    public void animateTo(View view, int toXDelta, int toYDelta) {
        TranslateAnimation animation = new TranslateAnimation(0, toXDelta, 0, toYDelta);
        animation.setDuration(200);
        animation.setFillEnabled(true);
        animation.setAnimationListener(new PositionAnimationListener(this, view));
        view.startAnimation(animation);
    }

    /**
     * Inside a FrameLayout, x becomes the left margin and y the bottom margin, so y counts up from
     * the parent's bottom. Other layout parameter types leave the view where it is.
     */
    private void placeView(View view, int x, int y) {
        if (layoutParams != null && windowManager != null) {
            layoutParams.x = x;
            layoutParams.y = y;
            windowManager.updateViewLayout(view, layoutParams);
        } else {
            if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) view.getLayoutParams());
                params.setMargins(x, 0, 0, y);
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * Holds the listener and view weakly so a running slide does not keep them alive. At the end
     * it gives up if the view is gone, detached, or its parent's Activity fails
     * ActivityUtils.isActivityValid.
     */
    private static class PositionAnimationListener implements Animation.AnimationListener {
        private final WeakReference<DraggableTimerTouchListener> timerRef;
        private final WeakReference<View> viewRef;

        public PositionAnimationListener(DraggableTimerTouchListener timer, View view) {
            this.timerRef = new WeakReference<>(timer);
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if(viewRef == null || viewRef.get() == null){
                return;
            }
            ViewGroup parent = null;
            if(viewRef.get().getParent() instanceof ViewGroup){
                parent = (ViewGroup) viewRef.get().getParent();
            }
            if(parent == null || !(parent.getContext() instanceof Activity) ||
                    !ActivityUtils.isActivityValid((Activity) parent.getContext())){
                return;
            }
            viewRef.get().clearAnimation();
            if(timerRef != null && timerRef.get() != null){
                timerRef.get().placeView(viewRef.get(), timerRef.get().indexX, timerRef.get().indexY);
                // Saves the snapped indexX and indexY, that is the left offset and the distance
                // from the bottom.
                PreferenceUtil.setParam(viewRef.get().getContext(), "read_timer_position_x" + timerRef.get().positionIndex, Integer.valueOf(timerRef.get().indexX));
                PreferenceUtil.setParam(viewRef.get().getContext(), "read_timer_position_y" + timerRef.get().positionIndex, Integer.valueOf(timerRef.get().indexY));
                if (timerRef.get().callback != null) {
                    timerRef.get().callback.onPositionSaved();
                }
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    public void setCallback(TimerTouchCallback callback) {
        this.callback = callback;
    }

    /**
     * Touch events arrive as onTouchDown, then onTouchMove per move, then onTouchUp followed by
     * onClick or one more onTouchMove. onPositionSaved comes after the snap slide ends.
     */
    public interface TimerTouchCallback {
        void onTouchDown();

        void onTouchMove();

        void onClick();

        void onTouchUp();

        void onPositionSaved();
    }
}
