/*
 * Wraps a horizontal RecyclerView between two side panels and lets the user drag past either end
 * of the list, springing back when the drag stops. After inflation it puts a blank head view
 * before the list and a NoMoreAnimatorView after it. It then scrolls by springWidth, so the
 * resting position is scrollX == springWidth with the head hidden. The list's nested pre-scroll
 * callbacks move this layout once the list is at an edge. On stop, an animation returns it to
 * rest, and a far enough drag past the right end notifies the release listener.
 */
package com.norvarel.cydarex.content.feed.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.norvarel.platform.log.Logger;

public class SpringbackLayout extends LinearLayout implements NestedScrollingParent {
    /**
     * This value is static, so all instances share it, and each constructor sets it to 120dp for
     * its context's density. It is both the panel width and the resting scroll offset.
     */
    public static int springWidth;
    public int noMoreHeight = 0;
    private float downX;
    private float downY;
    /**
     * This flag is true from a down or up until the first move, so only the first move of a
     * gesture can ask the parent to stop intercepting.
     */
    private boolean canIntercept;
    private View headView;
    private NoMoreAnimatorView noMoreView;
    private RecyclerView recyclerView;
    private NestedScrollingParentHelper parentHelper;
    private boolean animating;
    private OnReleaseListener releaseListener;

    public SpringbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headView = new View(context);
        noMoreView = new NoMoreAnimatorView(context);
        noMoreView.setBackgroundColor(Color.WHITE);
        // dpToPx rounds to the nearest pixel. At density 3, for example, 120 * 3 + 0.5 gives 360.
        springWidth = dpToPx(context, 120);
        noMoreHeight = dpToPx(context, 210);
        parentHelper = new NestedScrollingParentHelper(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(HORIZONTAL);

        // The panels are added only when the first inflated child is a RecyclerView. Otherwise
        // recyclerView stays null and the layout gets no panels.
        if (getChildAt(0) instanceof RecyclerView) {
            recyclerView = (RecyclerView) getChildAt(0);
            LayoutParams layoutParams = new LayoutParams(springWidth, noMoreHeight);

            // The resulting child order is head, list, then panel. Scrolling by springWidth, for
            // example 360px, then hides the head.
            addView(headView, 0, layoutParams);
            addView(noMoreView, getChildCount(), layoutParams);
            scrollBy(springWidth, 0);
        }
    }

    /**
     * This needs the panels added in onFinishInflate, because it reads and changes their layout
     * params.
     */
    public void setNoMoreHeight(int noMoreHeight) {
        this.noMoreHeight = noMoreHeight;
        LayoutParams headParams = (LayoutParams) headView.getLayoutParams();
        LayoutParams noMoreParams = (LayoutParams) noMoreView.getLayoutParams();
        headParams.height = noMoreHeight;
        noMoreParams.height = noMoreHeight;
        headView.setLayoutParams(headParams);
        noMoreView.setLayoutParams(noMoreParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (recyclerView != null) {
            // The list is made as wide as this layout, so both side panels sit outside the visible
            // area and appear only through scrolling.
            recyclerView.getLayoutParams().width = getMeasuredWidth();
        }
    }

    public void setOnReleaseListener(OnReleaseListener mListener) {
        this.releaseListener = mListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float xMove = ev.getX();
        float yMove = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = xMove;
                downY = yMove;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                canIntercept = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement counts as horizontal when the x change is at least the y change, so a
                // tie counts as horizontal. Because the down point is updated on every move, these
                // deltas are per event.
                boolean isHorizontal = Math.abs(xMove - downX) >= Math.abs(yMove - downY);
                if (getParent() != null && isHorizontal && canIntercept) {
                    getParent().requestDisallowInterceptTouchEvent(isHorizontal);
                }
                canIntercept = false;
                downX = xMove;
                downY = yMove;
                break;
            case MotionEvent.ACTION_UP:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                canIntercept = true;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public int getNestedScrollAxes() {
        return 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        parentHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Any RecyclerView target is accepted, whatever the axes.
        return target instanceof RecyclerView;
    }

    @Override
    public void onStopNestedScroll(View target) {
        parentHelper.onStopNestedScroll(target);
        // Any offset away from the rest position is animated back.
        if (springWidth != getScrollX()) {
            startAnimation(new ScrollBackAnimation());
        }
        // The release fires when scrollX exceeds 1.5 times springWidth, which means dragging over
        // half a panel past the right end. For example, springWidth 360 needs more than 540. The
        // animation runs on later frames, so scrollX still holds the drag position at this check.
        if (getScrollX() > springWidth + (springWidth / 2)) {
            if(releaseListener!=null){
                releaseListener.onRelease();
            }
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // When hidden, the layout snaps to rest without animation and resets the panel.
        if (visibility != VISIBLE && springWidth != getScrollX()) {
            scrollTo(springWidth, 0);
            noMoreView.resetMove();
        }
        Logger.debug("SpringbackLayout", "onVisibilityChanged->" + (visibility == VISIBLE));
    }

    public void resetPosition() {
        scrollTo(springWidth, 0);
        noMoreView.resetMove();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Logger.debug("SpringbackLayout", "onWindowVisibilityChanged->" + (visibility == VISIBLE));
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        getParent().requestDisallowInterceptTouchEvent(true);
        boolean hasMove = false;
        int oldScrollX = getScrollX();
        // hasMoveBack means a leftward drag while the head shows and the list sits at its left
        // edge. hasOverMove means a rightward drag at the left edge.
        boolean hasMoveBack = dx > 0 && getScrollX() < springWidth && !ViewCompat.canScrollHorizontally(target, -1);
        boolean hasOverMove = dx < 0 && !ViewCompat.canScrollHorizontally(target, -1);
        hasMove = hasMoveBack || hasOverMove;
        // hasOverRefresh means a rightward drag while the end panel shows and the list is at its
        // right end. hasRefresh means a leftward drag at the right end.
        boolean hasOverRefresh = dx < 0 && getScrollX() > springWidth && !ViewCompat.canScrollHorizontally(target, 1);
        boolean hasRefresh = dx > 0 && !ViewCompat.canScrollHorizontally(target, 1);
        if (hasMove || hasOverRefresh || hasRefresh) {
            // The movement is damped by 1.3, so a dx of 13 moves 10px. All of dx is still marked
            // consumed, so the list itself does not scroll. The cast truncates, so a dx of 1 moves
            // nothing.
            scrollBy((int) (dx / 1.3f), 0);
            consumed[0] = dx;
        }
        if (hasOverRefresh || hasRefresh) {
            // The panel receives the same damped amount, but only in the right-end cases.
            noMoreView.setRefresh((int) (dx / 1.3f));
        }
        // A drag back from the head side that overshoots the rest position snaps to springWidth,
        // so it cannot carry into the end panel. The next check handles the mirror case.
        if (dx > 0 && oldScrollX < springWidth && getScrollX() > springWidth && !ViewCompat.canScrollHorizontally(target, -1)) {
            scrollTo(springWidth, 0);
        }
        if (dx < 0 && oldScrollX > springWidth && getScrollX() < springWidth && !ViewCompat.canScrollHorizontally(target, 1)) {
            scrollTo(springWidth, 0);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Flings are swallowed while a panel is showing, so the list cannot fling away from a
        // dragged edge.
        return getScrollX() != springWidth;
    }

    @Override
    public void scrollTo(int x, int y) {
        // The offset is clamped to the range 0 to 2 * springWidth, where 0 shows the whole head
        // and the maximum shows the whole panel. View.scrollBy goes through scrollTo, so the clamp
        // applies to it as well.
        if (x < 0) x = 0;
        else if (x > springWidth * 2) {
            x = springWidth * 2;
        }
        super.scrollTo(x, y);
    }

    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private class ScrollBackAnimation extends Animation {
        private ScrollBackAnimation() {
            animating = true;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int scrollX = getScrollX();
            // Each frame moves by interpolatedTime times the remaining distance. For example,
            // scrollX 540 with springWidth 360 at time 0.5 moves by -90. At time 1 it moves the
            // full remainder and lands exactly at rest.
            int springX = (int) ((springWidth - scrollX) * interpolatedTime);
            scrollBy(springX, 0);
            if (interpolatedTime == 1f) {
                animating = false;
                noMoreView.resetMove();
            }
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The animation lasts 300 ms with an accelerating curve, so it starts slowly.
            setDuration(300);
            setInterpolator(new AccelerateInterpolator());
        }
    }

    /**
     * onStopNestedScroll calls this after a drag past the right-end threshold.
     */
    public interface OnReleaseListener {
        void onRelease();
    }
}
