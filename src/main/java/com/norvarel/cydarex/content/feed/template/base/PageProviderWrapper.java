/*
 * Forwards every IPageProvider call to a replaceable delegate, so callers can hold one provider
 * while the real one is set, swapped or cleared through setDelegate. With no delegate, each call
 * becomes a no-op or returns a neutral value: 0 for counts, positions and times, null for objects,
 * and false for boolean checks.
 */
package com.norvarel.cydarex.content.feed.template.base;

import android.content.res.ColorStateList;
import android.support.annotation.Nullable;

import com.norvarel.framework.common.mvp.Presenter;
import com.norvarel.cydarex.content.base.service.template.IPageProvider;
import com.norvarel.cydarex.content.base.service.template.RvBaseFeedItem;

import org.json.JSONObject;

public class PageProviderWrapper<D> implements IPageProvider<D> {

    /**
     * Null until setDelegate is called, and may be set back to null, after which all calls fall
     * back to the neutral values again.
     */
    private IPageProvider<D> delegate;

    public void setDelegate(IPageProvider<D> delegate) {
        this.delegate = delegate;
    }

    public IPageProvider<D> getDelegate() {
        return delegate;
    }

    @Override
    public int getReportCmd() {
        return delegate == null ? 0 : delegate.getReportCmd();
    }

    @Override
    public void commitInterests(D d) {
        if (delegate == null) {
            return;
        }
        delegate.commitInterests(d);
    }

    @Override
    public void notifyDataSetChanged() {
        if (delegate == null) {
            return;
        }
        delegate.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public Float getTitleSize() {
        // Null rather than a default size when no delegate is set, which the annotation tells
        // callers to handle.
        return delegate == null ? null : delegate.getTitleSize();
    }

    @Nullable
    @Override
    public ColorStateList getTitleColor() {
        return delegate == null ? null : delegate.getTitleColor();
    }

    @Override
    public long getMinNotifyTime() {
        // 0 without a delegate.
        return delegate == null ? 0 : delegate.getMinNotifyTime();
    }

    @Override
    public void onDelete(RvBaseFeedItem<D> item, int pos) {
        if (delegate == null) {
            return;
        }
        delegate.onDelete(item, pos);
    }

    @Override
    public int getFirstItemPos() {
        // Both edge positions fall back to 0, so without a delegate the first and last positions
        // coincide.
        if (delegate != null) {
            return delegate.getFirstItemPos();
        }
        return 0;
    }

    @Override
    public int getLastItemPos() {
        if (delegate != null) {
            return delegate.getLastItemPos();
        }
        return 0;
    }

    @Override
    public void update(RvBaseFeedItem<D> item, Object anaz) {
        if (delegate == null) {
            return;
        }
        delegate.update(item, anaz);
    }

    @Override
    public void update(RvBaseFeedItem<D> target, int pos, D data, Object cmd) {
        if (delegate == null) {
            return;
        }
        delegate.update(target, pos, data, cmd);
    }

    @Override
    public RvBaseFeedItem<D> findItem(int pos) {
        // Null for any position without a delegate, so callers must check before using the item.
        return delegate == null ? null : delegate.findItem(pos);
    }

    @Override
    public D select(RvBaseFeedItem<D> target, int pos) {
        return delegate == null ? null : delegate.select(target, pos);
    }

    @Override
    public int getCurPage() {
        return delegate == null ? 0 : delegate.getCurPage();
    }

    @Override
    public int getTopSize() {
        return delegate == null ? 0 : delegate.getTopSize();
    }

    @Override
    @SafeVarargs
    public final void insert(RvBaseFeedItem<D> newItem, int pos, D... data) {
        if (delegate == null) {
            return;
        }
        delegate.insert(newItem, pos, data);
    }

    @Override
    public void scrollToPin(RvBaseFeedItem<D> target, int pos, OnScrollTargetListener listener) {
        if (delegate == null) {
            return;
        }
        delegate.scrollToPin(target, pos, listener);
    }

    @Override
    public void scrollToPinWithOffset(RvBaseFeedItem<D> target, int pos, int offset, OnScrollTargetListener listener) {
        if (delegate == null) {
            return;
        }
        delegate.scrollToPinWithOffset(target, pos, offset, listener);
    }

    @Override
    public void scrollToPos(int pos, int postOffset) {
        if (delegate == null) {
            return;
        }
        delegate.scrollToPos(pos, postOffset);
    }

    @Override
    public boolean isNewStyle() {
        // The && short-circuits, so the delegate is asked only when present and the answer is
        // false otherwise.
        return delegate != null && delegate.isNewStyle();
    }

    @Override
    public boolean onItemClick(RvBaseFeedItem<D> itemVIew, D item) {
        return delegate != null && delegate.onItemClick(itemVIew, item);
    }

    @Override
    public boolean reportDataShow(RvBaseFeedItem<D> feedItem, D data, int position, int third) {
        // Without a delegate nothing is reported and false is returned.
        return delegate != null && delegate.reportDataShow(feedItem, data, position, third);
    }

    @Override
    public boolean reportItemClick(RvBaseFeedItem<D> feedItem, D data, int position) {
        return delegate != null && delegate.reportItemClick(feedItem, data, position);
    }

    @Override
    public Presenter getPresenter() {
        return delegate != null ? delegate.getPresenter() : null;
    }

    @Nullable
    @Override
    public JSONObject getTimerExtraData() {
        return delegate != null ? delegate.getTimerExtraData() : null;
    }

    @Override
    public void refresh(String channel) {
        // The channel is passed through unchanged; nothing happens without a delegate.
        if (delegate == null) {
            return;
        }
        delegate.refresh(channel);
    }
}
