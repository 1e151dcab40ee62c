/*
 * Adapts a RecyclerView to IPageProvider while holding the view only weakly, so each operation
 * re-fetches the view, its adapter or its LinearLayoutManager through the final getters and
 * returns early once any is gone. Subclasses supply the backing list through dataList(). Delete,
 * update and insert edit that list in place and then notify the adapter. An item's data is located
 * by reference identity with getDataPosition, and the item's bound position minus that data index
 * gives the adapter position of list index 0, which converts between list indices and adapter
 * positions. Many interface methods just return fixed defaults such as false, null or 0.
 */
package com.zenlarex.cydarex.content.base.service.template;

import android.content.res.ColorStateList;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvarel.framework.common.mvp.PlayerCallback;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * IPageProvider 基于 RecyclerView 的默认实现
 */
@Keep
public abstract class RecyclerViewProvider<D> implements IPageProvider<D> {

    /**
     * Set once in the constructor; get() yields null after the RecyclerView is garbage-collected,
     * which every method treats as a reason to do nothing.
     */
    private Reference<RecyclerView> reference;

    /**
     * @param rv 以弱引用持有的 RecyclerView
     */
    public RecyclerViewProvider(RecyclerView rv) {
        // A null rv is accepted: the reference then always yields null and every operation returns
        // early.
        reference = new WeakReference<>(rv);
    }

    @Override
    public boolean isNewStyle() {
        return false;
    }

    @Override
    public void refresh(String type) {
    }

    @Override
    public void notifyDataSetChanged() {
        // Silently does nothing when the view has been collected or has no adapter.
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean reportDataShow(RvBaseFeedItem<D> item, D data, int position, int exposeAt) {
        return false;
    }

    @Override
    public void commitInterests(D data) {
    }

    @Override
    public boolean onItemClick(RvBaseFeedItem<D> item, D data) {
        return false;
    }

    @Override
    public boolean reportItemClick(RvBaseFeedItem<D> item, D data, int position) {
        return false;
    }

    @Override
    public void onDelete(RvBaseFeedItem<D> item, int position) {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        List<D> list = dataList();
        if (list == null) {
            return;
        }
        Iterator<D> iterator = list.iterator();
        D d = item.getData();
        // Null data returns before scanning, so a null entry in the list is never removed here.
        if (d == null) {
            return;
        }
        // Removes only the first element identical to the item's data, then notifies removal at
        // the holder's current adapter position and also rebinds row 0.
        while (iterator.hasNext()) {
            // 按引用比较列表元素与 item 中的数据
            if (iterator.next() == d) {
                iterator.remove();
                adapter.notifyItemRemoved(item.getAdapterPosition());
                adapter.notifyItemChanged(0);
                break;
            }
        }
    }

    /**
     * @return 第一个可见条目的位置
     */
    @Override
    public int getFirstItemPos() {
        LinearLayoutManager manager = getManager();
        if (manager == null) {
            return 0;
        }
        // Returns -1 (RecyclerView.NO_POSITION) when no row is visible, but 0 when no linear
        // manager is available, which matches a real first position.
        return manager.findFirstVisibleItemPosition();
    }

    /**
     * @return 最后一个可见条目的位置
     */
    @Override
    public int getLastItemPos() {
        LinearLayoutManager manager = getManager();
        if (manager == null) {
            return 0;
        }
        return manager.findLastVisibleItemPosition();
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
    public void update(RvBaseFeedItem<D> item, Object payload) {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        int pos = item.getAdapterPosition();
        // getAdapterPosition returns -1 for a holder without a current position, so this check
        // skips notification in that case as well as for stale positions.
        if (pos >= 0 && pos < adapter.getItemCount()) {
            adapter.notifyItemChanged(pos, payload);
        }
    }

    @Override
    public void update(RvBaseFeedItem<D> item, int pos, D newData, Object payload) {
        if (newData == null) {
            return;
        }
        // A negative result covers both data not in the list (-1) and data present more than once
        // (-2), since the offset would then be ambiguous.
        int basePos = getDataPosition(item.getData());

        if (basePos < 0) {
            return;
        }

        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        List<D> dList = dataList();
        // boundPosition - basePos is the adapter position of list index 0. For example, with the
        // item bound at 5 and its data at index 3, the list starts at adapter 2, so pos 7 maps to
        // dataIndex 5.
        int dataIndex = pos - (item.getBoundPosition() - basePos);
        if (dataIndex >= 0 && dataIndex < dList.size()) {
            // Remove followed by add at the same index replaces the element and keeps the list
            // size unchanged.
            dList.remove(dataIndex);
            dList.add(dataIndex, newData);
            adapter.notifyItemChanged(pos, payload);
        }
    }

    @Override
    public D select(RvBaseFeedItem<D> item, int offset) {
        if (item == null) {
            return null;
        }

        int basePos = getDataPosition(item.getData());

        if (basePos < 0) {
            return null;
        }
        List<D> dList = dataList();
        // The offset counts list elements from the item's own data. With basePos 3, offset -1
        // returns element 2, and anything outside the list returns null.
        int pos = basePos + offset;
        if (dList != null && pos >= 0 && pos < dList.size()) {
            return dList.get(pos);
        }
        return null;
    }

    /**
     * 根据数据查找位置
     *
     * @param data 数据
     * @return 在数据列表中的位置，未找到为 -1，出现多次为 -2
     */
    private int getDataPosition(D data) {
        List<D> list = dataList();
        if (list == null) {
            return -1;
        }
        int pos = -1;
        int size = list.size();
        // Scans the whole list without stopping early so that a second identical reference is
        // detected. For [a, b, a], searching for a gives 0 and then -2. Elements are compared with
        // ==, not equals.
        for (int i = 0; i < size; i++) {
            if (list.get(i) == data) {
                if (pos == -1) {
                    pos = i;
                } else {
                    pos = -2;
                }
            }
        }
        return pos;
    }

    @Override
    @SafeVarargs
    public final void insert(RvBaseFeedItem<D> item, int offset, D... dataList) {
        if (item == null || dataList == null || dataList.length == 0) {
            return;
        }
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }

        int pos = item.getBoundPosition();
        if (pos < 0) {
            return;
        }

        int basePos = getDataPosition(item.getData());
        if (basePos < 0) {
            return;
        }
        List<D> list = dataList();
        // Converts the offset into a list index relative to the item's data. A negative result
        // inserts nothing.
        offset = basePos + offset;
        if (list != null && offset >= 0) {
            // Indices beyond the end are clamped to size, so the new elements are appended.
            offset = Math.min(offset, list.size());
            // Inserting in reverse order at one fixed index keeps the varargs in their given
            // order. For x, y at index 4, y goes in first and then x pushes it to 5.
            for (int i = dataList.length - 1; i >= 0; i--) {
                D data = dataList[i];
                list.add(offset, data);
            }
            // Converts the list index back to an adapter position. With pos 5, basePos 3 and
            // offset 1, list index 4 becomes adapter 6.
            offset += pos - basePos;
            // Uses a range-changed notification from the insertion point to the end rather than
            // insert notifications, so every row from there on is rebound.
            adapter.notifyItemRangeChanged(offset, adapter.getItemCount() - offset);
        }
    }

    @Override
    public void scrollToPin(RvBaseFeedItem<D> item, int offset, final IPageProvider.ScrollTargetListener listener) {
        // The same as scrollToPinWithOffset with no extra offset.
        scrollToPinWithOffset(item, offset, 0, listener);
    }

    @Override
    public int getCurPage() {
        return 0;
    }

    @Override
    public void scrollToPinWithOffset(RvBaseFeedItem<D> item, int offset, final int extra, final IPageProvider.ScrollTargetListener listener) {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null) {
            return;
        }
        int pos = item.getBoundPosition();
        if (pos < 0) {
            return;
        }
        int basePos = getDataPosition(item.getData());
        if (basePos < 0) {
            return;
        }
        List<D> list = dataList();
        int realPos;
        int dataPos = basePos + offset;
        // 超出数据范围时停在第一条或最后一条数据上
        if (dataPos < 0) {
            realPos = pos - basePos;
        } else if (dataPos >= list.size()) {
            // Example: with pos 5, basePos 3, a list of 10 and offset 8, dataPos 11 is past the
            // end, so realPos is 5 - 3 + 9 = 11, the last data row.
            realPos = pos - basePos + list.size() - 1;
        } else {
            realPos = pos + offset;
        }
        final int pinPosition = realPos;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // This check runs before the listener is added, so a non-linear manager returns without
        // ever calling the listener.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }

        RecyclerView.OnScrollListener scrollListener = null;
        if (listener != null) {
            // Registered before scrolling starts and removed on the first idle state, so the
            // listener reports pinPosition at most once per call.
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        recyclerView.removeOnScrollListener(this);
                        listener.onScrollTarget(pinPosition);
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }

        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
        int startPos = manager.findFirstVisibleItemPosition();
        int endPos = manager.findLastVisibleItemPosition();
        if (pinPosition < startPos) {
            // The target lies above the first visible row: smooth-scroll until it comes into view.
            recyclerView.smoothScrollToPosition(pinPosition);
        } else if (pinPosition <= endPos) {
            View view = manager.findViewByPosition(pinPosition);
            // Distance is the row's top edge (vertical) or left edge minus extra. For example, top
            // 120 with extra 20 scrolls by 100. A missing view gives 0 without subtracting extra.
            int distance = view == null ? 0 : (manager.canScrollVertically() ? view.getTop() : view.getLeft()) - extra;
            if (distance == 0) {
                // The row is already in place, so no scroll happens and the scroll listener is
                // removed directly. The callback fires only when the view was actually found.
                if (scrollListener != null) {
                    recyclerView.removeOnScrollListener(scrollListener);
                    if (view != null) {
                        listener.onScrollTarget(pinPosition);
                    }
                }
            } else {
                // The row stops extra pixels after the start edge, below the top or right of the left.
                if (manager.canScrollVertically()) {
                    recyclerView.smoothScrollBy(0, distance);
                } else {
                    recyclerView.smoothScrollBy(distance, 0);
                }
            }
        } else {
            // The target lies beyond the last visible row: it jumps there with the row placed
            // extra pixels from the start edge.
            manager.scrollToPositionWithOffset(pinPosition, extra);
            if (manager.canScrollVertically()) {
                // The 1-pixel smooth scroll takes the list through a scrolling state and back to
                // idle, which is when a registered listener reports pinPosition.
                recyclerView.smoothScrollBy(0, 1);
            } else {
                recyclerView.smoothScrollBy(1, 0);
            }
        }
    }

    @Nullable
    @Override
    public JSONObject getTimerExtraData() {
        return null;
    }

    @Override
    public int getTopSize() {
        return 0;
    }

    @Override
    public void scrollToPos(int position, int offset) {
        final RecyclerView recyclerView = getRecyclerView();
        RecyclerView.Adapter adapter = getAdapter();
        if (recyclerView == null || adapter == null) {
            return;
        }
        int size = adapter.getItemCount();
        // Clamps into [0, size - 1]. With size 10, position 15 becomes 9 and -3 becomes 0; an
        // empty adapter gives max(0, -1) = 0.
        int pos = Math.max(0, Math.min(position, size - 1));
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, offset);
        } else {
            // Layout managers that are not linear have no offset variant, so offset is ignored
            // here.
            recyclerView.scrollToPosition(pos);
        }
    }

    @Override
    public RvBaseFeedItem<D> findItem(int adapterPos) {
        RecyclerView rv = getRecyclerView();
        if (rv == null) {
            return null;
        }
        // Returns null when no laid-out holder exists at that position or the holder is not an
        // RvBaseFeedItem.
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(adapterPos);
        if (vh instanceof RvBaseFeedItem) {
            return ((RvBaseFeedItem<D>) vh);
        }
        return null;
    }

    @Override
    public PlayerCallback getPresenter() {
        return null;
    }

    @Override
    public long getMinNotifyTime() {
        return 0L;
    }

    /**
     * 数据列表
     *
     * @return 数据列表
     */
    protected abstract List<D> dataList();

    /**
     * @return 持有的 RecyclerView，已被回收时为 null
     */
    protected final RecyclerView getRecyclerView() {
        return reference.get();
    }

    /**
     * @return RecyclerView 的 Adapter，取不到时为 null
     */
    protected final RecyclerView.Adapter getAdapter() {
        RecyclerView rv = reference.get();
        return rv == null ? null : rv.getAdapter();
    }

    /**
     * @return RecyclerView 的 LinearLayoutManager，取不到时为 null
     */
    protected final LinearLayoutManager getManager() {
        RecyclerView rv = reference.get();
        if (rv == null) {
            return null;
        }
        RecyclerView.LayoutManager manager = rv.getLayoutManager();
        // GridLayoutManager subclasses LinearLayoutManager and passes this check;
        // StaggeredGridLayoutManager does not, so it yields null.
        if (manager instanceof LinearLayoutManager) {
            return (LinearLayoutManager) manager;
        }
        return null;
    }
}
