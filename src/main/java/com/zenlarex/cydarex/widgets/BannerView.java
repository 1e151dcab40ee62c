/*
 * A frame holding a `CustomViewPager` and a bottom-centred row of indicator dots, one dot per data
 * item, with the dot for `currentItem % dotCount` highlighted. Call `setDatas` before
 * `setAdapter`, because `setAdapter` reads the data size and `dotCount` to pick the start page and
 * build the dots. Auto-scroll runs through `AutoScrollHandler`, which advances one page every
 * `loopInterval` by sending message `0x3E8`. Touch-down cancels the pending tick and touch-up
 * re-arms it. Attaching to a window restarts auto-scroll when an adapter is set, and detaching
 * stops it.
 */
package com.zenlarex.cydarex.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlarex.kuailaikan.news.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout {
    /**
     * Static, so `setLoopInterval` changes the interval for every `BannerView` and for every
     * `AutoScrollHandler`.
     */
    private static long loopInterval = 4000;

    private LinearLayout indicatorLayout = null;
    private CustomViewPager viewPager = null;
    private AutoScrollHandler handler = null;
    /**
     * Only its size and elements are used here: for the dot count, the auto-scroll condition and
     * the item passed to `OnPageSelectListener`; the pages themselves come from the adapter.
     */
    private List<?> datas = new ArrayList<>();
    private List<View> dotViews;

    private OnItemClickListener itemClickListener;
    private OnLoadImgListener loadImgListener;
    private OnPageSelectListener pageSelectListener;

    private boolean loop = false;
    private int dotCount;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public void setOnLoadImgListener(OnLoadImgListener loadImgListener) {
        this.loadImgListener = loadImgListener;
    }

    public void setOnPageSelectListener(OnPageSelectListener pageSelectListener) {
        this.pageSelectListener = pageSelectListener;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * `index` is a raw pager position, not a data index; with an endless adapter, 2 means page 2,
     * not the third item of the current cycle.
     */
    public void setSelectItem(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    private void initViews() {
        initViewPager();
        initIndicator();
        addView(viewPager);
        addView(indicatorLayout);
    }

    private void initViewPager() {
        viewPager = new CustomViewPager(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        viewPager.setLayoutParams(params);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With zero or one item the dots are cleared, otherwise they are recoloured. The
                // raw position is then folded into a data index; for example, position 5002 with 5
                // items gives index 2.
                if (datas == null || datas.size() <= 1) {
                    if (indicatorLayout != null) {
                        indicatorLayout.removeAllViews();
                    }
                } else {
                    updateIndicator();
                }

                if (pageSelectListener != null && datas != null && !datas.isEmpty()) {
                    int realIndex = position % datas.size();
                    pageSelectListener.onItemSelected(datas.get(realIndex), realIndex);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Returning false leaves the event to the pager, because a touch listener runs before the
        // view's own `onTouchEvent`.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Cancels the pending auto-scroll tick so the page does not advance under
                        // the user's finger.
                        if (handler != null && handler.hasMessages(0x3E8)) {
                            handler.removeMessages(0x3E8);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (handler != null) {
                            // After release, a full interval passes before the next automatic
                            // advance.
                            handler.sendEmptyMessageDelayed(0x3E8, loopInterval);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

    }

    private void initIndicator() {
        indicatorLayout = new LinearLayout(getContext());
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dip9);
        // The left padding matches the right margin each dot gets, which keeps the dot row
        // centred.
        indicatorLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.dip9), 0, 0, 0);
        indicatorLayout.setLayoutParams(params);

    }

    public void setAdapter(PagerAdapter adapter) {
        // The observer is moved from the old adapter to the new one, so only the current adapter's
        // changes refresh the dots.
        PagerAdapter oldAdapter = viewPager.getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        viewPager.setAdapter(adapter);


        // `datas` must not be null here. With exactly one item the pager starts at 0 with no dots.
        // Otherwise it starts at `dotCount * 1000`, for example 5000 for 5 items, where 5000 % 5
        // == 0 selects the first item and leaves thousands of pages to scroll back. An empty list
        // gives 0 and no dots.
        if (datas.size() == 1) {
            viewPager.setCurrentItem(0);
            if (indicatorLayout != null) {
                indicatorLayout.removeAllViews();
            }
        } else {
            viewPager.setCurrentItem(dotCount * 1000);
            updateIndicator();
        }
        adapter.registerDataSetObserver(dataSetObserver);
        startAutoScroll();
    }

    /**
     * Creates the handler lazily, including again after `onDetachedFromWindow` cleared it. The
     * handler holds the view only weakly. Removing before sending means repeated calls never stack
     * two ticks.
     */
    private void startAutoScroll() {
        if (handler == null) {
            handler = new AutoScrollHandler();
            handler.viewRef = new WeakReference<>(this);
        }
        handler.removeMessages(0x3E8);
        handler.sendEmptyMessageDelayed(0x3E8, loopInterval);
    }

    /**
     * 更新指示器默认状态:
     * 未选择的指示器状态
     * 被选中的指示器状态
     */
    private void updateIndicator() {

        // First the number of dots is brought to `dotCount`, for example 2 dots with `dotCount` 5
        // gives a difference of -3, so 3 dots are added; 6 dots with `dotCount` 4 removes the
        // first 2. Then the dot at `currentItem % dotCount` is marked selected and all others
        // default.
        if (dotCount > 0) {
            if (indicatorLayout.getChildCount() != dotCount) {
                int variableValue = indicatorLayout.getChildCount() - dotCount;
                boolean isAdd = false;
                if (variableValue < 0) {
                    isAdd = true;
                }
                int count = Math.abs(variableValue);
                for (int i = 0; i < count; i++) {
                    if (isAdd) {
                        ImageView imageView = new ImageView(getContext());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dip9);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setBackgroundResource(R.drawable.banner_dot_default);
                        indicatorLayout.addView(imageView);
                    } else {
                        indicatorLayout.removeViewAt(0);
                    }
                }

            }


            // This holds the raw pager position; the modulo below turns it into a dot index.
            int realIndex = viewPager.getCurrentItem();
            for (int i = 0, count = indicatorLayout.getChildCount(); i < count; i++) {
                if (i == realIndex % dotCount) {
                    indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.banner_dot_selected);
                } else {
                    indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.banner_dot_default);
                }
            }
        }
    }

    /**
     * Runs when the adapter reports a data change and refreshes the dots the same way
     * `onPageSelected` does. `dotCount` only changes through `setDatas`, so that call must come
     * first for the dot count to follow.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (datas == null || datas.size() <= 1) {
                if (indicatorLayout != null) {
                    indicatorLayout.removeAllViews();
                }
            } else {
                updateIndicator();
            }
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };


    /**
     * 为ViewPager设置数据
     *
     * @param datas
     */
    public void setDatas(List<?> datas) {
        // Updates only the dot count and the list used for callbacks. Nothing is redrawn until the
        // next `setAdapter`, page change or adapter change notification.
        this.datas = datas;
        dotCount = datas == null ? 0 : datas.size();
    }

    /**
     * 设置ViewPager的切换动画
     *
     * @param isOpen 是否开启
     */
    public void setTransformAnim(boolean isOpen) {
        if (isOpen) {
            // Pages within one page width of the centre (`v` in -1..1) rotate about their bottom
            // centre by `v * 20` degrees, for example -10 degrees at `v = -0.5`. Pages farther out
            // are reset to 0 degrees.
            viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View view, float v) {
                    float w = view.getWidth();
                    if (v < -1) {
                        view.setRotation(0);
                    } else if (v <= 1) {
                        if (v < 0) {
                            view.setPivotX(view.getMeasuredWidth() * 0.5f);
                            view.setPivotY(view.getMeasuredHeight());
                            view.setRotation(v * 20);

                        } else if (v >= 0) {
                            view.setPivotX(view.getMeasuredWidth() * 0.5f);
                            view.setPivotY(view.getMeasuredHeight());
                            view.setRotation(v * 20);
                        }
                    } else {
                        view.setRotation(0);
                    }
                }

            });
        }
    }

    public void setLoopInterval(long interval) {
        this.loopInterval = interval;
    }

    /**
     * A static class with a weak reference, so queued messages do not keep the `BannerView` alive
     * after it is dropped.
     */
    private static class AutoScrollHandler extends Handler {

        private WeakReference<BannerView> viewRef;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef == null) {
                return;
            }
            BannerView bannerView = viewRef.get();
            if (bannerView == null || bannerView.viewPager == null || bannerView.viewPager.getAdapter() == null
                    || bannerView.viewPager.getAdapter().getCount() <= 0) {
                return;
            }

            // Advances only when there is more than one item. Otherwise no new tick is sent and
            // auto-scroll stops until `startAutoScroll` runs again. The modulo wraps only at the
            // adapter's last page, which is `Integer.MAX_VALUE` for an endless adapter.
            if (bannerView.datas != null && bannerView.datas.size() > 1) {
                int next = (bannerView.viewPager.getCurrentItem() + 1) % bannerView.viewPager.getAdapter().getCount();
                bannerView.viewPager.setCurrentItem(next);
                if (hasMessages(0x3E8)) {
                    removeMessages(0x3E8);
                }
                // Reads the static interval on every tick, so a changed interval takes effect from
                // the next tick.
                sendEmptyMessageDelayed(0x3E8, loopInterval);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null && viewPager.getAdapter() != null) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the handler reference makes the next `startAutoScroll` create a fresh handler
        // bound to this view.
        if (handler != null) {
            handler.removeMessages(0x3E8);
            handler = null;
        }
    }

    public interface OnItemClickListener {

    }

    public interface OnLoadImgListener {

    }

    /**
     * Receives the data item and its index within `datas`, not the raw pager position.
     */
    public interface OnPageSelectListener {
        <T> void onItemSelected(T newsItemModel, int realIndex);
    }

    public class CustomViewPager extends ViewPager {

        /**
         * False by default, so a user swipe neither is intercepted nor pages the view. Pages
         * change only through `setCurrentItem` until `setScroll(true)` is called.
         */
        private boolean scrollEnabled = false;

        public CustomViewPager(Context ctx) {
            super(ctx);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (scrollEnabled) {
                return super.onInterceptTouchEvent(ev);
            } else {
                return false;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (scrollEnabled) {
                return super.onTouchEvent(ev);
            }
            // Consumes the touch without paging while scrolling is off, so the gesture still
            // reaches the outer touch listener but does not move the pages.
            return true;
        }

        /**
         * 控制滚动
         */
        public void setScroll(boolean isCanScroll) {
            scrollEnabled = isCanScroll;
        }

    }
}
