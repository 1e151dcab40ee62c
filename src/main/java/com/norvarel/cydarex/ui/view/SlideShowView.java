/*
 * Shows a pager of pages built by a SlideAdapter, with one indicator per item, optional wraparound
 * and optional timed advancing. setSlideAdapter builds the page views into pageItems (twice over
 * in infinite mode) and the indicators into dotLayout. SlidePagerAdapter serves those views,
 * reporting Integer.MAX_VALUE positions in infinite mode and mapping each position by modulo.
 * AutoSlideTask runs on slideHandler, bumps currentPage and sends a message whose handler moves
 * the pager there, then reposts itself. Touching the pager pauses it and keeps parents, including
 * an enclosing CustomRefreshLayout, from taking the gesture, while PageChangeListener keeps
 * currentPage and the indicators in step with the pager.
 */
package com.norvarel.cydarex.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvarel.framework.core.log.CoreLogger;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.cydarex.ui.R;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.ui.refresh.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * user defined view slide view
 */
public class SlideShowView extends FrameLayout implements View.OnClickListener {

    /**
     * Page views in pager order; in infinite mode it holds two copies of every item, so its size
     * is twice the item count.
     */
    private List<PageItem> pageItems;
    /**
     * One indicator per adapter item, in item order; the selected one marks the item shown.
     */
    private List<View> dots;
    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Nearest enclosing CustomRefreshLayout, found after construction; it is disabled while the
     * pager is touched.
     */
    private CustomRefreshLayout refreshLayout;
    private SlideAdapter slideAdapter;
    private OnItemClickListener itemClickListener;
    /**
     * mark if user is touching the pager now
     */
    private boolean userTouching;
    private boolean infiniteScroll;
    /**
     * Raw screen coordinates of the last press and release on a page view, read through
     * getDownAndUp.
     */
    private Point downPoint;
    private Point upPoint;
    /**
     * slideItemStyle=0:dot style, =1:rect with scale animation style
     */
    private int slideItemStyle = 0;
    /**
     * If the slide auto slide.
     */
    private boolean autoPlay = false;
    /**
     * use delayed post or not
     */
    private boolean useDelayedPost = false;
    /**
     * The index of the viewpager item currently displayed.
     */
    private int currentPage = 0;

    /**
     * Auto slide period in seconds; setTimePeriod accepts only positive values.
     */
    private int periodSeconds = 5;

    @SuppressLint("HandlerLeak")
    private Handler slideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (viewPager.getAdapter().getCount() > 0) {
                viewPager.setCurrentItem(currentPage);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Token for posts made with postAtTime, so removeCallbacksAndMessages(handlerToken) drops just
     * those; posts made with postDelayed carry no token and need removeCallbacks(autoSlideTask) as
     * well.
     */
    private Object handlerToken = new Object();
    private Runnable autoSlideTask = new AutoSlideTask();

    /**
     * Records press and release points on a page view; returning false leaves the event to the
     * click listener.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    upPoint = new Point((int) event.getRawX(), (int) event.getRawY());
                    break;
                case MotionEvent.ACTION_DOWN:
                    downPoint = new Point((int) event.getRawX(), (int) event.getRawY());
                    break;
            }

            return false;
        }
    };


    public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLists();
        initViews(context);
        // Start auto slide if it is needed.
        if (autoPlay) {
            scheduleNextSlide();
        }
    }

    public SlideAdapter getSlideViewAdapter() {
        return slideAdapter;
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Read live by the pager adapter and the listeners; setSlideAdapter forces it off for fewer
     * than two items and builds the second set of pages only when it is on.
     */
    public void setInfiniteScroll(boolean infiniteScroll) {
        this.infiniteScroll = infiniteScroll;
    }

    /**
     * Set if the slide will auto scroll.
     *
     * @param autoPlay
     */
    public void setAutoPlay(boolean autoPlay) {
        // Turning it on schedules the next slide one period ahead with absolute-time posts;
        // turning it off removes both kinds of pending posts.
        this.autoPlay = autoPlay;
        if (!this.autoPlay) {
            stopAutoSlide();
        } else {
            scheduleNextSlide();
        }
    }

    /**
     * alternative method settting auto slide
     * @param autoPlay
     */
    public void setAutoPlayAndStart(boolean autoPlay) {
        // Same switch, but in relative-delay mode: useDelayedPost stays true, so AutoSlideTask and
        // postSlide keep using postDelayed until scheduleNextSlide clears it.
        this.autoPlay = autoPlay;
        if (!this.autoPlay) {
            stopAutoSlide();
        } else {
            useDelayedPost = true;
            if(slideHandler!=null) {
                slideHandler.removeCallbacksAndMessages(handlerToken);

                slideHandler.removeCallbacks(autoSlideTask);
                slideHandler.postDelayed(autoSlideTask,TimeUnit.SECONDS.toMillis(periodSeconds));
            }
        }
    }

    public void setTimePeriod(int periodSeconds){
        // The same period or a non-positive one is ignored. Otherwise, if auto play is on, it is
        // stopped and restarted with the new period.
        if(this.periodSeconds==periodSeconds||periodSeconds<=0) return;
        this.periodSeconds = periodSeconds;
        if (autoPlay) {
            setAutoPlay(false);
            setAutoPlay(true);
        }
    }

    /**
     * Switches to absolute-time mode and queues the task one period from now.
     */
    private void scheduleNextSlide(){
        useDelayedPost = false;
        postSlide(SystemClock.uptimeMillis() + TimeUnit.SECONDS.toMillis(periodSeconds));
    }


    /**
     * set slide item style should before slide adapter being set
     * @param style 0=dot style, =other: rect with changing width style
     */
    public void setSlideItemStyle(int style){
        slideItemStyle = style;
    }

    /**
     * Pending token posts are dropped first, so only one chain is queued. In delayed mode
     * delayTimeStamp is not used and the wait is a full period; otherwise the task is queued at
     * delayTimeStamp under handlerToken.
     */
    private void postSlide(long delayTimeStamp){
        if(slideHandler!=null) {
            slideHandler.removeCallbacksAndMessages(handlerToken);
            if(useDelayedPost){
                slideHandler.removeCallbacks(autoSlideTask);
                slideHandler.postDelayed(autoSlideTask,TimeUnit.SECONDS.toMillis(periodSeconds));
            }else{
                slideHandler.postAtTime(autoSlideTask,handlerToken,delayTimeStamp);
            }
        }
    }

    public void setOnPageItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Stop auto slide.
     */
    private void stopAutoSlide() {
        // Removes both token posts and delayed posts, so it stops either posting mode.
        if (slideHandler != null) {
            slideHandler.removeCallbacksAndMessages(handlerToken);
            slideHandler.removeCallbacks(autoSlideTask);
        }
    }

    public int getCurrentItem(){
        return currentPage;
    }

    /**
     * Also updates currentPage, so the next auto slide counts on from this index.
     */
    public void setCurrentItem(int index){
        viewPager.setCurrentItem(index);
        this.currentPage = index;
    }

    private void initLists() {
        pageItems = new ArrayList<>();
        dots = new ArrayList<>();
    }

    /**
     * A null adapter is ignored, and so is one the current adapter reports as not compatible;
     * fewer than two items turn infinite mode off even before that check.
     */
    public void setSlideAdapter(SlideAdapter adapter) {
        if (adapter == null) return;

        if (adapter.getItemCount() < 2) {
            infiniteScroll = false;
        }

        if (!canSetAdapter(adapter)) return;

        //restart slide if need
        if (autoPlay) {
            stopAutoSlide();
        }

        // Auto slide stopped above is restarted at the end, once the pager has its new adapter.
        slideAdapter = adapter;

        //init items
        pageItems.clear();
        dots.clear();
        dotLayout.removeAllViews();
        // Each page and each indicator gets an id offset by its item index from a fixed base;
        // onClick subtracts the same page base to recover the index.
        for (int i = 0; i < slideAdapter.getItemCount(); i++) {
            PageItem page = slideAdapter.createItem(i, viewPager);
            page.view.setId(1862664193 + i);
            page.view.setOnTouchListener(touchListener);
            page.view.setOnClickListener(this);
            pageItems.add(page);

            View dot = createDot(1862688769 + i);
            dots.add(dot);
            dotLayout.addView(dot);
        }
        // If it is infinite mode, create more items for slide.
        if (infiniteScroll) {
            // The second copy reuses the same ids, so a click on either copy reports the same item
            // index. instantiateItem maps positions by modulo pageItems.size(): with 3 items,
            // position 7 maps to 7 % 6 = 1, item 1 of the first copy, and position 10 maps to 4,
            // item 1 of the second.
            for (int i = 0; i < slideAdapter.getItemCount(); i++) {
                PageItem page = slideAdapter.createItem(i, viewPager);
                page.view.setId(1862664193 + i);
                page.view.setOnTouchListener(touchListener);
                page.view.setOnClickListener(this);
                pageItems.add(page);
            }
        }

        //init dot
        if (!dots.isEmpty())
            dots.get(0).setSelected(true);

        // A single indicator is hidden but keeps its place in the layout.
        if (dots.size() == 1) {
            dots.get(0).setVisibility(INVISIBLE);
        }

        // A fresh pager adapter makes the pager read the new count and pages.
        viewPager.setAdapter(new SlidePagerAdapter());
        viewPager.setCurrentItem(0);

        if (autoPlay) {
            scheduleNextSlide();
        }

    }

    /**
     * The first adapter is always accepted; later ones only when the current adapter's
     * isCompatible returns true.
     */
    private boolean canSetAdapter(SlideAdapter adapter) {
        return slideAdapter == null || slideAdapter.isCompatible(adapter);
    }

    public void setDotLinVisible(boolean visible){
        dotLayout.setVisibility(visible? VISIBLE: INVISIBLE);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Style 0 gives a square view of 5 dp with a 5 dp left margin whose look follows its selected
     * state through the selector background; any other style gives a 10 by 4 dp SlideItemView with
     * 1 dp side margins, which updatePageOffset later drives by percentage.
     */
    private View createDot(int id) {
        int width = ScreenUtil.dp2px(getContext(),5);
        if(slideItemStyle==0) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
            lp.leftMargin = width;
            dot.setLayoutParams(lp);
            dot.setBackgroundResource(R.drawable.selector_slide_dot);
            dot.setId(id);
            return dot;
        }else{
            SlideItemView slideItemView = new SlideItemView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.dp2px(getContext(),10),ScreenUtil.dp2px(getContext(),4));
            lp.setMargins(ScreenUtil.dp2px(getContext(),1),0,ScreenUtil.dp2px(getContext(),1),0);
            slideItemView.setLayoutParams(lp);
            slideItemView.setId(id);
            slideItemView.init();
            return slideItemView;
        }
    }

    private void initViews(Context context) {
        // Inflated straight into this layout, so the pager and the dot row become children of this
        // view.
        LayoutInflater.from(context).inflate(R.layout.view_slide_view, this, true);
        dotLayout = (LinearLayout) findViewById(R.id.vslideview_lin_dots);
        viewPager = (ViewPager) findViewById(R.id.vslideview_viewpager);
        viewPager.setFocusable(true);
        // Set now so the pager has an adapter, reporting no pages, before setSlideAdapter is
        // called.
        viewPager.setAdapter(new SlidePagerAdapter());
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // Every event other than release or cancel marks the user as touching, stops auto slide
        // and keeps parents from intercepting; release or cancel undoes this. Returning false
        // leaves the swipe itself to the pager.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                requestParentDisallow(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        requestParentDisallow(false);
                        userTouching = false;
                        // With auto play on, after the finger lifts the next slide comes after half
                        // a period; with the default 5 seconds that is 2.5 s.
                        if (autoPlay) {
                            postSlide(SystemClock.uptimeMillis() + TimeUnit.SECONDS.toMillis(periodSeconds) /2);
                        }
                        break;
                    default:
                        userTouching = true;
                        stopAutoSlide();
                        break;
                }
                return false;
            }
        });
        // Posted because the constructor runs before the view has a parent. The search matches the
        // exact class only, so a subclass of CustomRefreshLayout is not found.
        post(new Runnable() {
            @Override
            public void run() {
                ViewParent parent = getParent();
                while (parent != null) {
                    if (parent.getClass().equals(CustomRefreshLayout.class)) {
                        refreshLayout = (CustomRefreshLayout) parent;
                        break;
                    }
                    parent = parent.getParent();
                }
            }
        });
    }

    /**
     * Turns the refresh layout off while b is true and back on when it is false.
     */
    private void requestParentDisallow(boolean b) {
        requestDisallowInterceptTouchEvent(b);
        if (refreshLayout != null) { refreshLayout.setEnabled(!b); }
    }

    /**
     * Missing points are created at (0, 0), so the array never holds null.
     */
    public Point[] getDownAndUp() {
        if (downPoint == null) { downPoint = new Point(); }
        if (upPoint == null) { upPoint = new Point(); }
        return new Point[]{downPoint, upPoint};
    }

    @Override
    public void onClick(View v) {
        // Inverts the id assignment in setSlideAdapter, so both copies in infinite mode yield the
        // item index.
        int index = v.getId() - 1862664193;
        if (this.itemClickListener != null) { this.itemClickListener.onItemClick(v, index); }
    }

    /**
     * Auto slide.(auto to next page)
     */
    private class AutoSlideTask implements Runnable {
        @Override
        public void run() {
            synchronized (SlideShowView.this) {
                CoreLogger.d("slide", "slide run() called");
                if (slideHandler != null) {

                    // With no adapter or at most one item the task returns without reposting,
                    // which ends the chain until something schedules it again.
                    if (slideAdapter == null || slideAdapter.getItemCount() <= 1) {
                        return;
                    }

                    // Without wraparound the page loops back, e.g. with 3 items it goes from 2 to
                    // 0; in infinite mode it just counts up within Integer.MAX_VALUE positions.
                    if (!infiniteScroll) {
                        currentPage = (currentPage + 1) % slideAdapter.getItemCount();
                    } else {
                        currentPage = (currentPage + 1) % Integer.MAX_VALUE;
                    }

                    // The move itself happens in slideHandler.handleMessage, which reads the new
                    // currentPage.
                    slideHandler.obtainMessage().sendToTarget();

                    if(useDelayedPost){
                        // For the case start from setAutoPlayAndStart()
                        slideHandler.postDelayed(this,TimeUnit.SECONDS.toMillis(periodSeconds));
                    }else {
                        slideHandler.postAtTime(this, handlerToken, SystemClock.uptimeMillis() + TimeUnit.SECONDS.toMillis(periodSeconds));
                    }
                }
            }
        }
    }


    /**
     * Serves the views already held in pageItems; it creates no views itself.
     */
    private class SlidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Infinite mode reports Integer.MAX_VALUE pages whenever there are items, so positions
            // map onto pages by modulo.
            if (infiniteScroll) {
                return slideAdapter == null || slideAdapter.getItemCount() == 0 ? 0 : Integer.MAX_VALUE;
            } else {
                return slideAdapter != null ? slideAdapter.getItemCount() : 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A null container or object is ignored.
            if (container == null || object == null) { return; }
            container.removeView((View) object);
        }


        @Override
        public Object instantiateItem(View container, int position) {
            CoreLogger.d("slide", "instantiateItem: position " + position);
            if (!infiniteScroll) {
                // Without wraparound the position is the index into pageItems.
                View view = pageItems.get(position).view;
                ((ViewPager) container).addView(view);
                return view;
            } else {
                int virtualPosition = position % pageItems.size();
                View view = pageItems.get(virtualPosition).view;
                // A view can have only one parent, so a reused view is detached from wherever it
                // still sits before being added.
                if (view.getParent() != null) {
                    ViewGroup vp = (ViewGroup) view.getParent();
                    vp.removeView(view);
                }
                ((ViewPager) container).addView(view);
                return view;
            }
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager saves no adapter state.
            return null;
        }

    }


    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * True once a SETTLING state is seen since the last DRAGGING; it blocks the edge jump on
         * IDLE.
         */
        boolean settling = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) { pageChangeListener.onPageScrollStateChanged(state); }

            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    // Only without wraparound: when idle on the last page the pager jumps to the
                    // first, and when idle on the first it jumps to the last, unless it has
                    // settled since the last drag.
                    if (!infiniteScroll) {
                        // When change the pager to last one or first one, change
                        // the index.
                        if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !settling) {
                            viewPager.setCurrentItem(0);
                        } else if (viewPager.getCurrentItem() == 0 && !settling) {
                            viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                        }
                    }

                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    settling = false;

                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    settling = true;

                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) { pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels); }

            // Only the rect style animates the indicators while scrolling.
            if(slideItemStyle==1){
                updatePageOffset(position,positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            int index;
            // In infinite mode the raw position is reduced to an item index, e.g. 3 items and
            // position 7 give 1. The external listener and the indicators get this index, while
            // currentPage keeps the raw position so auto slide continues from it.
            if (!infiniteScroll) {
                index = position;
            } else {
                index = position % slideAdapter.getItemCount();
            }

            if(pageChangeListener!=null) {
                pageChangeListener.onPageSelected(index);
            }
            currentPage = position;
            for (int i = 0; i < dots.size(); i++) {
                if (i == index) {
                    dots.get(index).setSelected(true);
                } else
                    dots.get(i).setSelected(false);
            }
        }

    }

    /**
     * position is the page left of the scroll and offset how far toward the next, from 0 to 1.
     * When the scroll runs forward from the selected indicator (and is not the wrap from first to
     * last), the selected one gets 1 - offset and the next, wrapping to index 0, gets offset: with
     * 3 items, selected 0, position 0 and offset 0.4 give 0.6 and 0.4. Otherwise the selected one
     * gets offset and the one at position gets 1 - offset: dragging back from 1 with position 0
     * and offset 0.7 gives 0.7 and 0.3.
     */
    private void updatePageOffset(int position, float offset){
        if(infiniteScroll){ //infinite scroll
            position = position%slideAdapter.getItemCount();
        }

        int nowPosition = getNowPosition();  //init with 0

        if(position>=nowPosition && !(nowPosition==0&&position==(dots.size()-1))){
            ((SlideItemView)dots.get(nowPosition)).setPercentage(1-offset);
            if(dots.size()>nowPosition+1) {
                ((SlideItemView) dots.get(nowPosition + 1)).setPercentage(offset);
            }else{
                ((SlideItemView) dots.get(0)).setPercentage(offset);
            }
        }else {
            if(nowPosition==0&&position==(dots.size()-1)) position = dots.size()-1;

            ((SlideItemView) dots.get(nowPosition)).setPercentage(offset);
            ((SlideItemView) dots.get(position)).setPercentage(1-offset);
        }

        // At offset 0 the page rests on position, so the selection moves there.
        if(offset<=0) {
            for (int i = 0; i < dots.size(); i++) {
                if (i == position) {
                    dots.get(position).setSelected(true);
                } else
                    dots.get(i).setSelected(false);
            }
        }
    }

    /**
     * First selected indicator, or 0 when none is selected or there are none.
     */
    private int  getNowPosition(){
        if (!dots.isEmpty()) {
            for (int i = 0; i < dots.size(); i++) {
                if(dots.get(i).isSelected()) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes auto slide one period after reattaching, since detaching stopped it.
        if (autoPlay) {
            postSlide(SystemClock.uptimeMillis() + TimeUnit.SECONDS.toMillis(periodSeconds));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        CoreLogger.d("slide", "slide onDetachedFromWindow() visible");
        // Clears the callbacks of the page image drawables so they no longer refer back to those
        // views, then stops auto slide.
        clearDrawableCallbacks();
        stopAutoSlide();
        super.onDetachedFromWindow();
    }

    private void clearDrawableCallbacks() {
        for (int i = 0; i < pageItems.size(); i++) {
            ImageView imageView = pageItems.get(i).image;
            if (imageView != null) {
                Drawable d = imageView.getDrawable();
                if (d != null) { d.setCallback(null); }
            }
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View item, int position);
    }

    /**
     * Subclasses fill items and build one PageItem per index; getItemCount is 0 while items is
     * null.
     */
    public static abstract class SlideAdapter<V, H extends PageItem> {
        protected List<V> items;

        public abstract H createItem(int index, ViewGroup parent);

        public int getItemCount() {
            return items == null ? 0 : this.items.size();
        }

        /**
         * Decides whether a new adapter may replace this one in setSlideAdapter.
         */
        public abstract boolean isCompatible(SlideAdapter other);
    }

    /**
     * view must be set by createItem, since setSlideAdapter sets its id and listeners; image is
     * optional and used only to clear drawable callbacks.
     */
    public static abstract class PageItem {
        protected View view;
        protected NetworkImageView image;
    }

}
