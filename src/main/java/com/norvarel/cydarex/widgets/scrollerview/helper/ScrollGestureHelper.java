package com.norvarel.cydarex.widgets.scrollerview.helper;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.norvarel.cydarex.widgets.scrollerview.NestedScrollController;

/**
 * Joins a web view's scrolling to its container: touches also go to the container's gesture
 * detector, and what the web cannot scroll (over-scroll at its top or bottom, or the rest of a
 * fling) is handed to the container.
 */
public class ScrollGestureHelper {

    private final NestedScrollController controller;
    private final Object target;
    private final GestureDetector gestureDetector;
    private VelocityTracker velocityTracker;
    private int lastVelocityY;

    public ScrollGestureHelper(NestedScrollController controller, Object target, GestureDetector gestureDetector) {
        this.controller = controller;
        this.target = target;
        this.gestureDetector = gestureDetector;
    }

    /** Returns true: the web view goes on handling the event itself. */
    public boolean handleTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastVelocityY = 0;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            velocityTracker.computeCurrentVelocity(1000);
            // Finger moving up (negative velocity) scrolls the content down.
            lastVelocityY = (int) -velocityTracker.getYVelocity();
            velocityTracker.recycle();
            velocityTracker = null;
        }
        return true;
    }

    /** From the web view's overScrollBy: deltaY past its range goes to the container. */
    public void onOverScrollBy(int deltaY, int scrollY, int scrollRangeY, boolean isTouchEvent) {
        if (controller == null || target == null || deltaY == 0) {
            return;
        }
        int over = 0;
        if (deltaY > 0 && scrollY + deltaY > scrollRangeY) {
            over = scrollY + deltaY - scrollRangeY;
        } else if (deltaY < 0 && scrollY + deltaY < 0) {
            over = scrollY + deltaY;
        }
        if (over == 0) {
            return;
        }
        boolean canScroll = controller.canScrollInDirection(over > 0 ? -1 : 1);
        if (!canScroll) {
            return;
        }
        if (isTouchEvent) {
            controller.scrollByOffset(controller.clampScroll(over));
        } else if (lastVelocityY != 0 && (lastVelocityY > 0) == (over > 0)) {
            // The web's fling reached its edge: the container carries it on.
            controller.flingVertical(lastVelocityY);
            lastVelocityY = 0;
        }
    }
}
