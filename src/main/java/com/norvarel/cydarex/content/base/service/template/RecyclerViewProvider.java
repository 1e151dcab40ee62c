/*
 * Base IPageProvider working on a weakly held RecyclerView and the data list a subclass returns
 * from dataList(). Insert, update and onDelete edit that list in place and then notify the
 * adapter, converting between adapter positions and list indices through the item's bound position
 * and its data's index, found by reference identity in getDataPosition. Methods that look data up
 * this way return without effect when it is absent or appears more than once. Once the view is
 * collected or has no adapter, methods that need them do nothing, and the remaining hooks return
 * neutral defaults.
 */
package com.norvarel.cydarex.content.base.service.template;

import android.content.res.ColorStateList;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvarel.framework.common.mvp.Presenter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 基于RecyclerView的界面元素提供者
 *
 */
@Keep
public abstract class RecyclerViewProvider<D> implements IPageProvider<D> {

    /**
     * Weak so the provider does not keep the view alive; the accessors below can therefore return
     * null and their callers check for it.
     */
    private Reference<RecyclerView> reference;

    public RecyclerViewProvider(RecyclerView recyclerView) {
        reference = new WeakReference<>(recyclerView);
    }

    /**
     * 默认使用老样式
     */
    @Override
    public boolean isNewStyle() {
        return false;
    }

    @Override
    public void refresh(String refreshType) {

    }

    /**
     * 用户点击 item
     *
     * @return 是否处理了点击
     */
    @Override
    public boolean onItemClick(RvBaseFeedItem<D> item, D data) {
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onDelete(RvBaseFeedItem<D> item, int pos) {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }

        List<D> dataList = dataList();
        if (dataList == null) {
            return;
        }

        Iterator<D> iterator = dataList.iterator();
        D data = item.getData();
        if (data == null) {
            return;
        }
        while (iterator.hasNext()) {


            // Matches by reference, not equals; only the first identical element is removed, the
            // removal is reported at the item's adapter position, and row 0 is also rebound.
            if (iterator.next() == data) {
                iterator.remove();
                adapter.notifyItemRemoved(item.getAdapterPosition());
                adapter.notifyItemChanged(0);
                break;
            }
        }


    }

    /**
     * 数据列表, 即adapter绑定的数据列表
     *
     * @return 数据列表
     */
    protected abstract List<D> dataList();

    @Override
    public int getFirstItemPos() {
        // Falls back to 0 without a LinearLayoutManager; the manager itself returns
        // RecyclerView.NO_POSITION (-1) when nothing is visible.
        LinearLayoutManager manager = getManager();
        return manager == null ? 0 : manager.findFirstVisibleItemPosition();
    }

    @Override
    public int getLastItemPos() {
        LinearLayoutManager manager = getManager();
        return manager == null ? 0 : manager.findLastVisibleItemPosition();
    }

    @Override
    public void update(RvBaseFeedItem<D> item, Object payload) {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }

        int adapterPosition = item.getAdapterPosition();

        // Positions outside the adapter, including NO_POSITION for an unbound holder, are ignored;
        // the payload lets the adapter rebind partially.
        if (adapterPosition >= 0 && adapterPosition < adapter.getItemCount()) {
            adapter.notifyItemChanged(adapterPosition, payload);
        }
    }

    @Override
    public void update(RvBaseFeedItem<D> item, int position, D data, Object payload) {
        if (data == null) {
            return;
        }

        // 内容项的下标
        int dataPosition = getDataPosition(item.getData());
        if (dataPosition < 0) {
            return;
        }

        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }

        List<D> dataList = dataList();
        // adapter位置换算为数据列表下标
        int selected = position - (item.getBoundPosition() - dataPosition);

        if (selected < 0 || selected >= dataList.size()) {
            return;
        }

        // 更新ViewHolder数据项目，并通知ViewHolder更新项目内容
        dataList.remove(selected);
        // Removing then adding at the same index replaces the element and keeps the list size, so
        // only this row needs notifying.
        dataList.add(selected, data);

        adapter.notifyItemChanged(position, payload);
    }

    @Override
    public D select(RvBaseFeedItem<D> item, int offset) {
        if (item == null) {
            return null;
        }

        // 内容项的下标
        int boundPosition = getDataPosition(item.getData());
        if (boundPosition < 0) {
            return null;
        }

        List<D> dataList = dataList();
        // Offset counts from the data's list index, not its adapter position; e.g. index 4 with
        // offset 1 selects index 5, and any result outside the list gives null.
        int selected = boundPosition + offset;

        if (dataList != null) {
            if (selected >= 0 && selected < dataList.size()) {
                return dataList.get(selected);
            }
        }
        return null;
    }

    /**
     * 获取data在列表中的唯一下标
     *
     * @param data 列表数据项
     * @return 下标 -1为移除项 -2有多个相同值
     */
    private int getDataPosition(D data) {
        List<D> dataList = dataList();
        if (dataList == null) {
            return -1;
        }

        // Starts at -1 for absent; the first identical reference stores its index and any further
        // one turns the result into -2, so [a, b, a] searched for a gives 0, then -2.
        int dataResult = -1;
        for (int i = 0, size = dataList.size(); i < size; ++i) {
            D other = dataList.get(i);
            if (other == data) {
                dataResult = (dataResult == -1) ? i : -2;
            }
        }
        return dataResult;
    }

    @SafeVarargs
    @Override
    public final void insert(RvBaseFeedItem<D> item, int offset, D... elems) {
        if (item == null || elems == null || elems.length == 0) {
            return;
        }

        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }

        // 当前绑定的项目的位置
        int boundPosition = item.getBoundPosition();
        if (boundPosition < 0) {
            return;
        }

        // 内容项的下标
        int dataPosition = getDataPosition(item.getData());
        if (dataPosition < 0) {
            return;
        }

        List<D> dataList = dataList();
        int index = dataPosition + offset;

        if (dataList == null || index < 0) {
            return;
        }

        // Indexes past the end are clamped, so the elements are appended.
        int finalOffset = Math.min(index, dataList.size());
        // Adding in reverse at one fixed index keeps the given order: for [x, y] at index 2, y
        // goes in first and x then lands before it.
        for (int i = elems.length - 1; i >= 0; --i) {
            // 插入数据项目，并通知ViewHolder更新内容
            dataList.add(finalOffset, elems[i]);
        }

        //现根据绑定的位置重新确定一个新的位置 这样就减少重绘的范围
        boundPosition += finalOffset - dataPosition;//加上偏移的数量，找到第一个需要重绘的位置
        // Shifts the bound position by the insertion point's distance from the data to get the
        // adapter position of the first new element, then rebinds every row from there to the end;
        // e.g. bound 6, index 4, offset 1 gives index 5, so rows from 7 on are rebound.
        adapter.notifyItemRangeChanged(boundPosition, adapter.getItemCount() - boundPosition);
    }

    @Override
    public void scrollToPin(RvBaseFeedItem<D> item, int offset, OnScrollTargetListener targetListener) {
        // The same as scrollToPinWithOffset with no extra offset.
        scrollToPinWithOffset(item, offset, 0, targetListener);
    }

    @Override
    public void scrollToPinWithOffset(RvBaseFeedItem<D> item, int offset, int scrollOffset, OnScrollTargetListener targetListener) {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null) {
            return;
        }

        int boundPosition = item.getBoundPosition();
        if (boundPosition < 0) {
            return;
        }

        int position = getDataPosition(item.getData());
        if (position < 0) {
            return;
        }
        List<?> dataList = dataList();

        int finalPosition = position + offset;
        // Starts at the adapter position of list index 0; a negative target index keeps that row,
        // one past the end becomes the last data row, otherwise the target is boundPosition plus
        // offset. E.g. bound 5, index 3, 10 items: offsets -10, 2 and 20 give 2, 7 and 11.
        int targetPosition = boundPosition - position;
        if (finalPosition >= 0) {
            if (finalPosition >= dataList.size()) {
                targetPosition += dataList.size() - 1;
            } else {
                targetPosition = boundPosition + offset;
            }
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Non-linear managers return here, before any listener is attached, so targetListener is
        // never called in that case.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        RecyclerView.OnScrollListener scrollListener = null;
        if (targetListener != null) {
            final int finalTarget = targetPosition;
            // Reports finalTarget once scrolling settles to idle and removes itself, so it fires
            // only once.
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        recyclerView.removeOnScrollListener(this);
                        targetListener.onScrollTarget(finalTarget);
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int first = linearLayoutManager.findFirstVisibleItemPosition();
        int last = linearLayoutManager.findLastVisibleItemPosition();
        if (targetPosition < first) {
            // Targets above the visible range are reached with smoothScrollToPosition, which is
            // called without scrollOffset.
            recyclerView.smoothScrollToPosition(targetPosition);
        } else if (targetPosition <= last) {
            View targetView = linearLayoutManager.findViewByPosition(targetPosition);
            // A visible position without a view drops the listener, so no callback is made.
            if (null == targetView) {
                if (scrollListener != null) {
                    recyclerView.removeOnScrollListener(scrollListener);
                }
                return;
            }
            int distance = (layoutManager.canScrollVertically() ? targetView.getTop() : targetView.getLeft()) - scrollOffset;
            // Already aligned means no scroll would start and no idle state would arrive, so the
            // listener is removed and the target reported directly.
            if (distance == 0) {
                if (scrollListener != null) {
                    recyclerView.removeOnScrollListener(scrollListener);
                    targetListener.onScrollTarget(targetPosition);
                }
                return;
            }
            if (layoutManager.canScrollVertically()) {
                recyclerView.smoothScrollBy(0, targetView.getTop() - scrollOffset);
            } else {
                recyclerView.smoothScrollBy(targetView.getLeft() - scrollOffset, 0);
            }
        } else {
            // Targets below the visible range jump straight there with scrollOffset applied.
            linearLayoutManager.scrollToPositionWithOffset(targetPosition, scrollOffset);
            //先定位到目标位置，再轻微滚动以触发滚动状态回调
            if (layoutManager.canScrollVertically()) {
                recyclerView.smoothScrollBy(0, 1);
            } else {
                recyclerView.smoothScrollBy(1, 0);
            }
        }
    }

    @Override
    public void scrollToPos(int position, int offset) {
        RecyclerView recyclerView = getRecyclerView();
        RecyclerView.Adapter adapter = getAdapter();
        if (recyclerView == null) {
            return;
        }

        if (adapter == null) {
            return;
        }

        // Clamps to [0, count - 1]; with an empty adapter min gives -1 and max lifts it to 0. The
        // offset is used only with a LinearLayoutManager.
        position = Math.max(0, Math.min(position, adapter.getItemCount() - 1));
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(position, offset);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public RvBaseFeedItem<D> findItem(int pos) {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null) {
            return null;
        }

        // Only holders currently laid out for this position and of type RvBaseFeedItem are
        // returned; the cast to D is unchecked.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(pos);
        if (viewHolder instanceof RvBaseFeedItem) {
            return (RvBaseFeedItem<D>) viewHolder;
        }

        return null;
    }

    @Override
    public boolean reportDataShow(RvBaseFeedItem<D> item, D data, int pos,
                                  int reportIndex) {
        // The reporting and click hooks return false by default, and the getters below return 0 or
        // null.
        return false;
    }

    @Override
    public boolean reportItemClick(RvBaseFeedItem<D> item, D data,
                                   int reportIndex) {
        return false;
    }

    /**
     * 开始处理兴趣点的提交逻辑
     *
     * @param item         兴趣点所属的具体数据
     */
    @Override
    public void commitInterests(D item) {
    }

    protected final RecyclerView getRecyclerView() {
        return reference.get();
    }

    protected final RecyclerView.Adapter getAdapter() {
        RecyclerView recyclerView = reference.get();
        return recyclerView == null ? null : recyclerView.getAdapter();
    }

    protected final LinearLayoutManager getManager() {
        RecyclerView recyclerView = reference.get();
        if (recyclerView == null) {
            return null;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return (LinearLayoutManager) manager;
        }
        return null;
    }

    @Override
    public int getCurPage() {
        return 0;
    }

    @Nullable
    @Override
    public JSONObject getTimerExtraData() {
        return null;
    }

    @Nullable
    @Override
    public Float getTitleSize() {
        return null;
    }

    @Nullable
    @Override
    public ColorStateList getTitleColor() {
        return null;
    }

    @Override
    public int getTopSize() {
        return 0;
    }

    @Override
    public Presenter getPresenter() {
        return null;
    }

    @Override
    public long getMinNotifyTime() {
        return 0;
    }
}
