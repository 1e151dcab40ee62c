// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh 1.x): a ViewGroup that hosts one content
// view with a header above and a footer below. A downward drag at the content's top (or autoRefresh)
// opens the header and calls onRefresh; an upward drag at its bottom (when load-more is enabled)
// opens the footer and calls onLoadMore; finishRefresh/finishLoadMore close them. No animations:
// the offset is set directly, and listeners are called through the main Looper.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;

    private View content;
    private RefreshInternal header;
    private RefreshInternal footer;
    private int headerHeight;
    private int footerHeight;
    private float headerInsetStart;
    private float footerInsetStart;

    private RefreshState state = RefreshState.None;
    private int spinner;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean manualLoadMore;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private ScrollBoundaryDecider boundaryDecider;

    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        footerHeight = (int) (60 * density);
        setRefreshHeader(new DefaultHeader(context));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View xmlHeader = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && !(child instanceof DefaultHeader) && xmlHeader == null) {
                xmlHeader = child;
            } else if (child instanceof RefreshFooter && footer == null) {
                footer = (RefreshInternal) child;
            } else if (content == null && !(child instanceof RefreshInternal)) {
                content = child;
            }
        }
        if (xmlHeader != null) {
            if (header instanceof DefaultHeader) {
                removeView((View) header);
            }
            header = (RefreshInternal) xmlHeader;
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (content == null && !(child instanceof RefreshInternal) && !isHeaderOrFooter(child)) {
            content = child;
        }
    }

    private boolean isHeaderOrFooter(View v) {
        return (header != null && header.getView() == v) || (footer != null && footer.getView() == v);
    }

    // ---- measure / layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int contentHeight = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            contentHeight = content.getMeasuredHeight();
        }
        if (header != null) {
            header.getView().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        }
        if (footer != null) {
            footer.getView().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            height = contentHeight;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, contentHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (content != null) {
            content.layout(0, spinner, content.getMeasuredWidth(), spinner + content.getMeasuredHeight());
        }
        if (header != null) {
            header.getView().layout(0, spinner - headerHeight, width, spinner);
        }
        if (footer != null) {
            int top = (content == null ? b - t : content.getMeasuredHeight()) + spinner;
            footer.getView().layout(0, top, width, top + footerHeight);
        }
    }

    private void moveSpinner(int value) {
        spinner = value;
        requestLayout();
    }

    // ---- configuration ----

    public SmartRefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        return setRefreshHeader(newHeader, ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader newHeader, int width, int height) {
        if (header != null) {
            removeView(header.getView());
        }
        header = newHeader;
        if (height > 0) {
            headerHeight = height;
        }
        if (newHeader != null) {
            addView(newHeader.getView(), new LayoutParams(width, headerHeight));
        }
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter newFooter) {
        return setRefreshFooter(newFooter, ViewGroup.LayoutParams.MATCH_PARENT, footerHeight);
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter newFooter, int width, int height) {
        if (footer != null) {
            removeView(footer.getView());
        }
        footer = newFooter;
        if (height > 0) {
            footerHeight = height;
        }
        if (newFooter != null) {
            addView(newFooter.getView(), new LayoutParams(width, footerHeight));
            newFooter.setNoMoreData(noMoreData);
        }
        return this;
    }

    public SmartRefreshLayout setHeaderInsetStart(float insetStartDp) {
        this.headerInsetStart = insetStartDp;
        return this;
    }

    public SmartRefreshLayout setFooterInsetStart(float insetStartDp) {
        this.footerInsetStart = insetStartDp;
        return this;
    }

    public SmartRefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider decider) {
        this.boundaryDecider = decider;
        return this;
    }

    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer instanceof RefreshFooter) {
            ((RefreshFooter) footer).setNoMoreData(noMoreData);
        }
        return this;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        this.manualLoadMore = true;
        this.enableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        this.enableLoadMore = enableLoadMore || (!manualLoadMore && listener != null);
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        setOnLoadMoreListener(listener);
        return this;
    }

    // ---- refresh / load more ----

    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        openRefresh();
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (state != RefreshState.None || !enableLoadMore || noMoreData) {
            return false;
        }
        openLoadMore();
        return true;
    }

    private void openRefresh() {
        setState(RefreshState.Refreshing);
        moveSpinner(headerHeight);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Refreshing && refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
    }

    private void openLoadMore() {
        setState(RefreshState.Loading);
        moveSpinner(-footerHeight);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Loading && loadMoreListener != null) {
                    loadMoreListener.onLoadMore(SmartRefreshLayout.this);
                }
            }
        });
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Refreshing) {
                    setState(RefreshState.RefreshFinish);
                    close();
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.Loading) {
                    setState(RefreshState.LoadFinish);
                    close();
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    private void close() {
        moveSpinner(0);
        setState(RefreshState.None);
    }

    private void setState(RefreshState newState) {
        state = newState;
        if (header instanceof DefaultHeader) {
            ((DefaultHeader) header).show(newState);
        }
    }

    // ---- touch ----

    private boolean canRefresh() {
        if (!enableRefresh || content == null) {
            return false;
        }
        return boundaryDecider != null ? boundaryDecider.canRefresh(content) : !content.canScrollVertically(-1);
    }

    private boolean canLoadMore() {
        if (!enableLoadMore || noMoreData || content == null) {
            return false;
        }
        return boundaryDecider != null ? boundaryDecider.canLoadMore(content) : !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || state != RefreshState.None) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && canRefresh()) || (dy < -touchSlop && canLoadMore())) {
                    dragging = true;
                    setState(dy > 0 ? RefreshState.PullDownToRefresh : RefreshState.PullUpToLoad);
                    downY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int offset = (int) ((ev.getY() - downY) * DRAG_RATE);
                if (state.isHeader) {
                    offset = Math.max(0, offset);
                    setState(offset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else {
                    offset = Math.min(0, offset);
                    setState(-offset >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                moveSpinner(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (release && state == RefreshState.ReleaseToRefresh) {
                    openRefresh();
                } else if (release && state == RefreshState.ReleaseToLoad) {
                    openLoadMore();
                } else {
                    setState(state.isHeader ? RefreshState.PullDownCanceled : RefreshState.PullUpCanceled);
                    close();
                }
                return true;
            default:
                return true;
        }
    }

    /** The header used when the host sets none: a line of text that follows the state. */
    private static class DefaultHeader extends TextView implements RefreshHeader {
        DefaultHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextColor(Color.GRAY);
            show(RefreshState.None);
        }

        void show(RefreshState state) {
            switch (state) {
                case ReleaseToRefresh:
                    setText("Release to refresh");
                    break;
                case Refreshing:
                    setText("Refreshing...");
                    break;
                case RefreshFinish:
                    setText("Refresh finished");
                    break;
                default:
                    setText("Pull down to refresh");
                    break;
            }
        }

        @Override
        public View getView() {
            return this;
        }
    }
}
