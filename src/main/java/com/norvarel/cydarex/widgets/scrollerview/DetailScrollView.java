/*
 * Lays children out as one vertical stack and scrolls that stack as a whole, sharing one drag or
 * fling with a web view that scrolls its own content. bindChildViews finds the web child and the
 * recommend panel and hooks the gesture detector and scroll bar listener into the web. onLayout
 * computes maxScroll, the amount the stack overhangs the viewport. Touch handling decides per move
 * whether the web or the container moves. It scrolls the web while the container is at the top and
 * the web can still go down, and the container otherwise. Flings are handed between the Scroller
 * here and the web's own fling at either end. The scroll bar joins the web's scroll range and
 * offset with the container's.
 */
package com.norvarel.cydarex.widgets.scrollerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.norvarel.feed.news.R;
import com.norvarel.cydarex.content.web.view.ContentWebView;
import com.norvarel.cydarex.widgets.scrollerview.listener.OnScrollBarShowListener;
import com.norvarel.cydarex.widgets.scrollerview.listener.OnScrollChangedListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DetailScrollView extends ViewGroup implements NestedScrollController {

    private Scroller scroller;
    private int touchSlop;
    private int minFlingVelocity;
    /**
     * Set only by bindChildViews; while null, touches are neither intercepted nor handled here.
     */
    private ScrollableWebContent scrollableWeb;

    private VelocityTracker velocityTracker;
    /**
     * Fling speed cap in pixels per second, used for both the velocity tracker and flingVertical.
     */
    private final int maxVelocity = 1000 * 8;

    private static boolean debug;

    private boolean isEnabled;
    /**
     * Container scroll limit, recomputed on every layout and kept at 0 or above; clampScroll,
     * computeScroll and canScrollInDirection all bound against it.
     */
    private int maxScroll;

    /**
     * Updated by every touch path; while the last event was a down or move, flingVertical does
     * nothing.
     */
    private boolean isDownOrMoveAction;
    private View recommendView;

    private OnScrollChangedListener scrollChangedListener;
    private GestureDetector gestureDetector;
    private boolean isDragging;
    private PointF lastTouchPoint;
    /**
     * Pointer whose movement drives the drag; set to -1 on up or cancel, and move handling bails
     * out while it is -1.
     */
    private int activePointerId;
    private int activePointerIndex;
    private boolean pendingScrollToBottom;
    /**
     * Return value of onInterceptTouchEvent: true means this container takes the gesture from its
     * children.
     */
    private boolean flingInterrupted;
    OnLeftFlingListener leftFlingListener;
    private ScrollBarShowHandler scrollBarListener;

    public DetailScrollView(Context context) {
        super(context);
        lastTouchPoint = new PointF(0, 0);
        pendingScrollToBottom = false;
        init(context);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastTouchPoint = new PointF(0, 0);
        pendingScrollToBottom = false;
        init(context);
    }

    public DetailScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lastTouchPoint = new PointF(0, 0);
        pendingScrollToBottom = false;
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        touchSlop = viewConfiguration.getScaledTouchSlop();
        scrollBarListener = new ScrollBarShowHandler();
        isEnabled = true;
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
        // Scroll bars are enabled only if every reflective step succeeds and yields a vertical
        // thumb; any exception is printed and leaves them off.
        boolean initializeScrollbarsResult = false;
        // Enable scroll bars on this ViewGroup through hidden View internals.
        try {
            TypedArray typedArray = context.obtainStyledAttributes(R.styleable.View);
            Method initializeScrollbars = View.class.getDeclaredMethod("initializeScrollbars", TypedArray.class);
            initializeScrollbars.setAccessible(true);
            initializeScrollbars.invoke(this, typedArray);
            typedArray.recycle();
            Field mScrollCache = View.class.getDeclaredField("mScrollCache");
            mScrollCache.setAccessible(true);
            Object scrollabilityCache = mScrollCache.get(this);
            if (scrollabilityCache != null) {
                Field mScrollBar = scrollabilityCache.getClass().getDeclaredField("scrollBar");
                mScrollBar.setAccessible(true);
                Object scrollBarDrawable = mScrollBar.get(scrollabilityCache);
                Field mVerticalThumb = scrollBarDrawable.getClass().getDeclaredField("mVerticalThumb");
                mVerticalThumb.setAccessible(true);
                initializeScrollbarsResult = mVerticalThumb.get(scrollBarDrawable) != null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (initializeScrollbarsResult) {
            setVerticalScrollBarEnabled(true);
            setScrollbarFadingEnabled(true);
            // A ViewGroup skips drawing by default, and the scroll bars would never be drawn
            // without this.
            setWillNotDraw(false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so binding cannot happen in the constructor.
        bindChildViews();
    }

    /**
     * Public so it can be run again when children change. Creates the web view inside
     * ContentWebView if it has none yet. The web view must implement ScrollableWebContent, or the
     * cast throws.
     */
    public void bindChildViews() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ContentWebView) {
                ContentWebView contentWebView = (ContentWebView) child;
                WebView webView = contentWebView.getWeb();
                if (null == webView) {
                    contentWebView.createWebView(false);
                    webView = contentWebView.getWeb();
                }
                scrollableWeb = (ScrollableWebContent) webView;
            } else if (child instanceof FrameLayout) {
                if (child.getId() == R.id.recommend_content) {
                    recommendView = child;
                }
            }
        }
        if (scrollableWeb != null) {
            // The web view forwards its touches to this detector and reports scroll bar activity
            // back, which keeps the combined scroll bar in step.
            scrollableWeb.attachGesture(this, gestureDetector);
            scrollableWeb.setOnScrollBarShowListener(scrollBarListener);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        int paddingLeft = getPaddingLeft();

        // Children are placed top to bottom from the top padding, each offset by its own top and
        // bottom margins.
        int yPos = getPaddingTop();
        maxScroll = 0;

        //为了区分出recommendView
        int recyclerViewHeight = 0;
        int commentViewHeight = 0;
        int otherViewHeight = 0;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                final int childWidth = child.getMeasuredWidth();
                // A child measured at zero height gets the full container height (b - t). The
                // recommend panel is the exception and stays at zero.
                final int childHeight = child.getMeasuredHeight() == 0 ? child == recommendView ? 0 : b - t : child.getMeasuredHeight();
                int st = yPos;

                final int childLeft = paddingLeft + lp.leftMargin;
                final int childTop = st + lp.topMargin;
                child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);

                yPos = childTop + childHeight + lp.bottomMargin;

                maxScroll += lp.topMargin;
                maxScroll += lp.bottomMargin;

                if (child instanceof ContentWebView) {
                    recyclerViewHeight = childHeight;
                } else if (child instanceof FrameLayout && child.getId() == R.id.comment_content) {
                    commentViewHeight = childHeight;
                } else {
                    otherViewHeight += childHeight;
                }
            }
        }

        // Overhang of the stacked content over the viewport. For example, web 1920, comment 600
        // and others 400 in a 1920-tall container give 1000.
        maxScroll = recyclerViewHeight + commentViewHeight + otherViewHeight - (b-t);

        if (pendingScrollToBottom) {
            // Runs before the clamp below, so it uses the unclamped value.
            scrollTo(0, maxScroll);
            pendingScrollToBottom = false;
        }

        if (maxScroll < 0) {
            maxScroll = 0;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        try {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (child == recommendView) {
                    int childWidthMeasureSpec = widthMeasureSpec;
                    // The recommend panel is measured with UNSPECIFIED height, so it can be as
                    // tall as its content. Other children get the parent's specs unchanged.
                    int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);
                    measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);
                } else {
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();

        isDownOrMoveAction = action == MotionEvent.ACTION_DOWN ||
                action == MotionEvent.ACTION_MOVE;

        // Container is at its top; drags then go to the web first.
        final boolean notScrolled = getScrollY() <= 0;

        trackVelocity(ev);

        activePointerIndex = ev.getActionIndex();

        gestureDetector.onTouchEvent(ev);
        if (scrollableWeb == null) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops both the web's fling and the container's fling.
                scrollableWeb.flingWeb(0);
                if (!scroller.isFinished())
                    scroller.forceFinished(true);

                break;
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == -1)
                    return false;
                if (isDragging) {
                    int index = ev.findPointerIndex(activePointerId);
                    if (index < 0 || index > ev.getPointerCount() -1) {
                        return false;
                    }
                    final float y = ev.getY(index);
                    // A finger moving up gives a negative dy, so -dy is a positive scroll toward
                    // the bottom.
                    float dy =  y - lastTouchPoint.y;
                    final int s = clampScroll((int) -dy);
                    if (s != 0) {
                        // Container moves if the web has reached its bottom or the container is
                        // already scrolled. Otherwise the web scrolls the same distance. Example:
                        // at the top with web scrollable, dy = -20 scrolls the web by 20.
                        if (!scrollableWeb.canScrollVertically(1) || !notScrolled) {
                            scrollByOffset(s);
                        } else {
                            // Scroll web.
                            scrollableWeb.scrollWebBy(-(int) dy);
                        }
                    } else {
                        // Container is pinned at 0 and the finger moves down, so the web scrolls
                        // back up instead.
                        if (dy > 0 && notScrolled) {
                            scrollableWeb.scrollWebBy(-(int) dy);
                        }
                    }
                    lastTouchPoint.set(ev.getX(index), ev.getY(index));
                    if (scrollChangedListener != null) {
                        scrollChangedListener.onScrolled();
                        // Each handled move reports a scroll and calls onRecyclerDownStop(true).
                        scrollChangedListener.onRecyclerDownStop(true);
                    }
                }


            }
            break;

            // Setting the starting point of the drag
            case MotionEvent.ACTION_POINTER_DOWN: {
                // activePointerIndex was set to this event's action index above, so the new finger
                // becomes the tracked one.
                activePointerId = ev.getPointerId(activePointerIndex);
                lastTouchPoint.set(ev.getX(activePointerIndex), ev.getY(activePointerIndex));
            }
            break;

            // Switching to the remaining pointer when the active one goes up.
            case MotionEvent.ACTION_POINTER_UP: {
                if (activePointerId == ev.getPointerId(activePointerIndex)) {
                    // With two fingers the remaining pointer is at the other index, 0 or 1.
                    int newPointerIndex = activePointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastTouchPoint.set(ev.getX(newPointerIndex), ev.getY(newPointerIndex));
                }
            }
            break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                activePointerId = -1;
                // Fling Scroller
                VelocityTracker vt = velocityTracker;
                // Velocity is in pixels per second, capped at 8000 each way.
                vt.computeCurrentVelocity(1000, maxVelocity);
                int vertical = (int) vt.getYVelocity(0);
                // Example: an upward swipe at 3000 px/s gives -3000. At the top this flings the
                // web by 3000 if it can scroll down; otherwise the container flings by 3000.
                if (Math.abs(vertical) > minFlingVelocity) {
                    if (notScrolled) {
                        if (scrollableWeb.canScrollVertically(1)) {
                            scrollableWeb.flingWeb(-vertical);
                        }
                    } else {
                        flingVertical(-vertical);
                    }
                }
                // The tracker is freed at gesture end; trackVelocity obtains a new one on the next
                // event.
                recycleVelocityTracker();

                break;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        isDownOrMoveAction = action == MotionEvent.ACTION_DOWN ||
                action == MotionEvent.ACTION_MOVE;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Pointer and drag state are set here because children may consume the down.
                // Calling onTouchEvent directly makes sure both running flings stop.
                activePointerId = ev.getPointerId(0);
                lastTouchPoint.set(ev.getX(0), ev.getY(0));
                isDragging = true;
                onTouchEvent(ev);
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                // The index stored by the last onTouchEvent or onInterceptTouchEvent is
                // bounds-checked before use here.
                if (activePointerIndex >= 0 && activePointerIndex < ev.getPointerCount()) {
                    activePointerId = ev.getPointerId(activePointerIndex);
                    lastTouchPoint.set(ev.getX(activePointerIndex), ev.getY(activePointerIndex));
                }
                break;
            }
            // Switching to the remaining pointer when the active one goes up.
            case MotionEvent.ACTION_POINTER_UP: {
                if (activePointerIndex >= 0 && activePointerIndex < ev.getPointerCount()) {
                    if (activePointerId == ev.getPointerId(activePointerIndex)) {
                        int newPointerIndex = activePointerIndex == 0 ? 1 : 0;
                        activePointerId = ev.getPointerId(newPointerIndex);
                        lastTouchPoint.set(ev.getX(newPointerIndex), ev.getY(newPointerIndex));
                    }
                }
                break;
            }
            default:
                break;
        }
        // Normal dispatch still runs for every event, so children and the intercept logic see it.
        return super.dispatchTouchEvent(ev);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2)
            return false;
        if (scrollableWeb == null) {
            return false;
        }
        // Only touches on the web or the recommend panel can be taken over.
        if (!isTouchInside((View) scrollableWeb, ev) && !isTouchInside(recommendView, ev)) {
            return false;
        }

        final int action = ev.getActionMasked();
        isDownOrMoveAction = action == MotionEvent.ACTION_DOWN ||
                action == MotionEvent.ACTION_MOVE;
        // rvNotScrolled: container idle and still below maxScroll. notScrolled: container idle and
        // scrolled past 0.
        final boolean rvNotScrolled = getScrollY() < maxScroll && scroller.isFinished();
        final boolean notScrolled = getScrollY() > 0 && scroller.isFinished();
        final boolean webCanScrollDown = scrollableWeb.canScrollVertically(1);
        activePointerIndex = ev.getActionIndex();

        trackVelocity(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Touching while the container is flinging takes the gesture at once and stops the
                // fling.
                flingInterrupted = !scroller.isFinished();

                if (flingInterrupted) {
                    scroller.forceFinished(true);
                }
                break;

            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == -1)
                    return false;

                if (isDragging) {
                    int index = ev.findPointerIndex(activePointerId);
                    if (index == -1) {
                        return false;
                    }
                    int dy = (int) (ev.getY(index) - lastTouchPoint.y);
                    // Moves within touch slop leave the event with the children.
                    if(Math.abs(dy) < touchSlop) return false;
                    // Dragging down: take over on the web only if the container is scrolled and
                    // idle, and always on the recommend panel.
                    if (dy > 0) {
                        if (isTouchInside((View) scrollableWeb, ev)) {
                            flingInterrupted = notScrolled;
                        } else if (isTouchInside(recommendView, ev)){
                            flingInterrupted = true;
                        } else {
                            flingInterrupted = false;
                        }
                    } else {
                        // Dragging up: take over on the web only when it cannot scroll further
                        // down and the container still can.
                        if (isTouchInside((View) scrollableWeb, ev)) {
                            flingInterrupted = !webCanScrollDown && rvNotScrolled;
                        } else if (isTouchInside(recommendView, ev)) {
                            flingInterrupted = true;
                        } else {
                            flingInterrupted = false;
                        }
                    }
                    lastTouchPoint.set(ev.getX(index), ev.getY(index));
                }

            }
            break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                activePointerId = -1;
                flingInterrupted = false;
                recycleVelocityTracker();

                break;
        }

        return flingInterrupted;

    }



    /**
     * Moves the container by an offset that callers such as the web view are expected to pass
     * through clampScroll first. It reports the change with the start position as the old value.
     */
    @Override
    public void scrollByOffset(int offset) {
        int startY = getScrollY();
        scrollBy(0, offset);
        onScrollChanged(getScrollX(), getScrollY(), getScrollX(), startY);
    }

    /**
     * Forwards the flag to the scroll listener, if one is set.
     */
    public void setOnRecyclerDownStop(boolean onRecyclerDownStop) {
        if (scrollChangedListener != null) {
            scrollChangedListener.onRecyclerDownStop(onRecyclerDownStop);
        }
    }

    private boolean isTouchInside(View child, MotionEvent ev) {
        // Raw coordinates are compared with the child's on-screen position and measured size;
        // edges count as inside.
        float x = ev.getRawX();
        float y = ev.getRawY();
        if (child == null)
            return false;
        int[] location = new int[2];
        child.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + child.getMeasuredWidth();
        int bottom = top + child.getMeasuredHeight();
        return y >= top && y <= bottom && x >= left && x <= right;

    }

    @Override
    public int clampScroll(int delta) {
        if (getScrollY() + delta >= maxScroll) {
            return maxScroll - getScrollY();
        } else if (getScrollY() + delta <= 0) {
            return  -getScrollY();
        }
        return delta;
    }


    @Override
    public void flingVertical(int velocityY) {
        if (isDownOrMoveAction)
            return;
        if (!scroller.isFinished())
            return;

        velocityY = velocityY > 0 ? Math.min(velocityY, maxVelocity)
                : Math.max(velocityY, -maxVelocity);
        // Lower bound lets the fling run above 0 by the web's current offset. computeScroll
        // catches crossing 0 and hands the rest to the web.
        int scroll = -scrollableWeb.getWebScrollOffset();
        // Upper bound is the combined web and container range; computeScroll clamps each step to
        // maxScroll anyway.
        scroller.fling(getScrollX(), getScrollY(), 0, velocityY, 0, 0, scroll, computeVerticalScrollRange());
        ViewCompat.postInvalidateOnAnimation(this);

    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            super.computeScroll();
            return;
        }
        int oldX = getScrollX();
        int oldY = getScrollY();

        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollPositionChanged(oldY);
        }

        int x = scroller.getCurrX();
        int y = scroller.getCurrY();
        int currVelocity = getCappedCurVelocity();
        // Fling heading up past the top: it stops here and the web continues upward at half the
        // current speed. Example: speed 3000 calls flingWeb(-1500).
        if (y < oldY && oldY <= 0) {
            // Hand the remaining upward fling over to the web content.
            if (currVelocity != 0) {
                scroller.forceFinished(true);
                scrollableWeb.flingWeb(-currVelocity/2);
                return;
            }
        } else if (y > oldY && oldY >= maxScroll) {
            if (currVelocity != 0) {
                scroller.forceFinished(true);
                return;
            }
        }

        int range = maxScroll;
        // Every animated step stays within 0 and maxScroll.
        y = Math.max(0, Math.min(y, range));
        if (oldX != x || oldY != y) {
            scrollTo(x, y);
        }
        // awakenScrollBars returns true when it has already scheduled a redraw; otherwise one is
        // posted to keep the animation going.
        if (!awakenScrollBars()) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        super.computeScroll();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        try {
            if (scrollableWeb != null) {
                return ScrollReflection.computeExtent((View) scrollableWeb);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return super.computeVerticalScrollExtent();
        }
        return 0;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        // Bar position is the container scroll plus the web's own offset. Example: web offset 500
        // and scrollY 200 give 700.
        try {
            int offset = scrollableWeb != null ? ScrollReflection.computeOffset((View) scrollableWeb) : 0;
            return getScrollY() + offset;
        } catch (Exception e) {
            e.printStackTrace();
            return super.computeVerticalScrollOffset();
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        try {
           // Total range is the web's range plus the container's overhang, matching the offset
           // above.
           return (scrollableWeb != null ? scrollableWeb.getWebScrollRange() : 0) + maxScroll;
        } catch (Exception e) {
            e.printStackTrace();
            return super.computeVerticalScrollRange();
        }
    }

    @Override
    public boolean canScrollInDirection(int direction) {
        if (direction > 0) {
            return getScrollY() > 0;
        } else {
            return getScrollY() < maxScroll;
        }
    }

    /**
     * Scroller speed truncated to an int. computeScroll uses it to decide whether a fling is
     * handed over or stopped.
     */
    private int getCappedCurVelocity() {
        return (int) scroller.getCurrVelocity();
    }

    private void trackVelocity(MotionEvent e) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);
    }


    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }


    /**
     * Receives scroll bar events from the web view and keeps the container's scroll bar and
     * listener in step.
     */
    private class ScrollBarShowHandler implements OnScrollBarShowListener {

        private long lastAwakenTime;

        @Override
        public void onScrollBarShow() {
            long currentTime = AnimationUtils.currentAnimationTimeMillis();
            // Scroll bars are woken at most once per 16 ms (1000 / 60 in integer math). The
            // listener below is notified on every call.
            if (currentTime - lastAwakenTime > 1000 / 60) {
                lastAwakenTime = currentTime;
                awakenScrollBars();
            }
            if (scrollChangedListener != null) {
                scrollChangedListener.onScrolled();
                scrollChangedListener.onScrollPositionChanged(getScrollY());
            }
        }

    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children get margin layout params, which onMeasure and onLayout rely on when casting.
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    public static void setDebug(boolean debug) {
        DetailScrollView.debug = debug;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollChangedListener = listener;
    }

    public void setLeftFlingListener(OnLeftFlingListener listener) {
        leftFlingListener = listener;
    }

    /**
     * Gesture callbacks fed by the web view's touches. They report the container position, and
     * onFling detects a right-to-left swipe.
     */
    public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (scrollChangedListener != null) {
                scrollChangedListener.onScrollPositionChanged(getScrollY());
            }
            int minFlingDistanceX = 50;
            int minFlingVelocityX = 10;
            //右向左滑动
            if ((e1.getX()-e2.getX())>minFlingDistanceX && Math.abs(velocityX) > minFlingVelocityX) {
                // Horizontal speed must be over twice the vertical. Example: vx -900, vy 300 gives
                // 450 > 300, so it fires.
                if(Math.abs(velocityX/2) > Math.abs(velocityY)) {
                    if (leftFlingListener != null) {
                        leftFlingListener.onLeftFling();
                    }
                }
            }
            // Returns false, so the fling is never reported as consumed.
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (scrollChangedListener != null) {
                scrollChangedListener.onScrollPositionChanged(getScrollY());
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            if (scrollChangedListener != null) {
                scrollChangedListener.onScrollPositionChanged(getScrollY());
            }
            super.onShowPress(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            if (scrollChangedListener != null) {
                scrollChangedListener.onScrollPositionChanged(getScrollY());
            }
            return super.onDown(e);
        }
    }

    public interface OnLeftFlingListener{
        void onLeftFling();
    }

    public int getMaxScroll() {
        return maxScroll;
    }
}
