/*
 * Passes every IPageProvider call through to an inner provider that setProvider can attach,
 * replace or clear at any time. Callers that keep a reference to this object always reach
 * whichever provider is set at the moment of the call. While no provider is set, void calls do
 * nothing and queries return neutral values: 0 for numbers, null for objects and false for
 * booleans.
 */
package com.zenlarex.cydarex.content.feed.lifecycle;

import android.content.res.ColorStateList;
import android.support.annotation.Nullable;

import com.zenlarex.cydarex.content.base.service.template.IPageProvider;
import com.zenlarex.cydarex.content.base.service.template.RvBaseFeedItem;

import org.json.JSONObject;

public class DelegatingPageProvider<D> implements IPageProvider<D> {

  /**
   * May be null at any time; each method reads it afresh on every call, so a swap takes effect on
   * the very next call.
   */
  private IPageProvider<D> provider;

  /**
   * Passing null detaches the inner provider, so every later call falls back to the defaults.
   */
  public void setProvider(IPageProvider<D> provider) {
    this.provider = provider;
  }

  public IPageProvider<D> getProvider() {
    return provider;
  }

  @Override
  public int getReportCmd() {
    // Returns 0 when unset, which callers cannot tell apart from a provider that really returns 0.
    return provider == null ? 0 : provider.getReportCmd();
  }

  @Override
  public void commitInterests(D data) {
    if (provider != null) {
      provider.commitInterests(data);
    }
  }

  @Override
  public void notifyDataSetChanged() {
    if (provider != null) {
      provider.notifyDataSetChanged();
    }
  }

  @Nullable
  @Override
  public Float getTitleSize() {
    // Returns null when unset, which looks the same as a provider returning null.
    return provider == null ? null : provider.getTitleSize();
  }

  @Nullable
  @Override
  public ColorStateList getTitleColor() {
    return provider == null ? null : provider.getTitleColor();
  }

  @Override
  public long getMinNotifyTime() {
    return provider == null ? 0 : provider.getMinNotifyTime();
  }

  @Override
  public void onDelete(final RvBaseFeedItem<D> holder, int position) {
    if (provider != null) {
      provider.onDelete(holder, position);
    }
  }

  @Override
  public int getFirstItemPos() {
    // With no provider, first and last positions are both 0, the same range as a single item at
    // position 0.
    if (provider != null) {
      return provider.getFirstItemPos();
    }
    return 0;
  }

  @Override
  public int getLastItemPos() {
    if (provider != null) {
      return provider.getLastItemPos();
    }
    return 0;
  }

  @Override
  public void update(RvBaseFeedItem<D> item, Object payload) {
    if (provider != null) {
      provider.update(item, payload);
    }
  }

  @Override
  public void update(RvBaseFeedItem<D> item, int position, D data, Object payload) {
    if (provider != null) {
      provider.update(item, position, data, payload);
    }
  }

  @Override
  public RvBaseFeedItem<D> findItem(int position) {
    // Returns null when unset, so callers must null-check the holder.
    return provider == null ? null : provider.findItem(position);
  }

  @Override
  public D select(RvBaseFeedItem<D> holder, int position) {
    // Returns a null D when unset.
    return provider == null ? null : provider.select(holder, position);
  }

  @Override
  public int getCurPage() {
    return provider == null ? 0 : provider.getCurPage();
  }

  @Override
  public int getTopSize() {
    return provider == null ? 0 : provider.getTopSize();
  }

  @SafeVarargs
  @Override
  public final void insert(RvBaseFeedItem<D> dataItem, int position, D... data) {
    if (provider == null) {
      return;
    }
    provider.insert(dataItem, position, data);
  }

  @Override
  public void scrollToPin(RvBaseFeedItem<D> itemHolder, int duration, IPageProvider.ScrollTargetListener listener) {
    if (provider == null) {
      return;
    }
    provider.scrollToPin(itemHolder, duration, listener);
  }

  @Override
  public void scrollToPinWithOffset(RvBaseFeedItem<D> itemHolder, int offset, int duration, IPageProvider.ScrollTargetListener listener) {
    if (provider == null) {
      return;
    }
    provider.scrollToPinWithOffset(itemHolder, offset, duration, listener);
  }

  @Override
  public void scrollToPos(int toPos, int duration) {
    if (provider != null) {
      provider.scrollToPos(toPos, duration);
    }
  }

  @Override
  public boolean isNewStyle() {
    // The && short-circuits, so an unset provider gives false without any call being made.
    return provider != null && provider.isNewStyle();
  }

  @Override
  public boolean onItemClick(RvBaseFeedItem<D> itemHolder, D data) {
    // Returns false when unset, meaning the click is reported as not handled.
    return provider != null && provider.onItemClick(itemHolder, data);
  }

  @Override
  public boolean reportDataShow(RvBaseFeedItem<D> itemHolder, D data, int position, int dataType) {
    return provider != null && provider.reportDataShow(itemHolder, data, position, dataType);
  }

  @Override
  public boolean reportItemClick(RvBaseFeedItem<D> itemHolder, D data, int position) {
    return provider != null && provider.reportItemClick(itemHolder, data, position);
  }

  @Override
  public com.norvarel.framework.common.mvp.IPresenter getPresenter() {
    return provider != null ? provider.getPresenter() : null;
  }

  @Nullable
  @Override
  public JSONObject getTimerExtraData() {
    return provider != null ? provider.getTimerExtraData() : null;
  }

  @Override
  public void refresh(String pageFrom) {
    // With no provider the refresh request and its pageFrom value are dropped.
    if (provider == null) {
      return;
    }
    provider.refresh(pageFrom);
  }
}
