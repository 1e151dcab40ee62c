/*
 * Operations a feed page offers to its items: refreshing a tab, updating, inserting and deleting
 * items, scrolling, reading style settings, and reporting show and click events. Items are
 * addressed by their RvBaseFeedItem and their list position.
 */
package com.zenlarex.cydarex.content.base.service.template;

import android.content.res.ColorStateList;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.norvarel.framework.common.mvp.IPresenter;

import org.json.JSONObject;

@Keep
public interface IPageProvider<D> {

    void refresh(String tab);

    void update(RvBaseFeedItem<D> feedItem, Object payLoad);

    void update(RvBaseFeedItem<D> feedItem, int pos, D bean, Object payLoad);

    /**
     * Takes any number of beans through varargs, together with a cmd value, for the given feed
     * item.
     */
    void insert(RvBaseFeedItem<D> feedItem, int cmd, D... bean);

    void onDelete(RvBaseFeedItem<D> feedItem, int pos);

    RvBaseFeedItem<D> findItem(int pos);

    void scrollToPos(int pos, int offset);

    void scrollToPin(RvBaseFeedItem<D> feedItem, int pos, ScrollTargetListener scrollTargetListener);

    /**
     * Same as scrollToPin, but with an added offset for the target position.
     */
    void scrollToPinWithOffset(RvBaseFeedItem<D> feedItem, int pos, int offset, ScrollTargetListener scrollTargetListener);

    int getFirstItemPos();

    int getLastItemPos();

    @Nullable
    JSONObject getTimerExtraData();

    long getMinNotifyTime();

    boolean isNewStyle();

    @Nullable
    ColorStateList getTitleColor();

    int getTopSize();

    /**
     * Boxed and marked Nullable, so callers must handle null instead of a default number.
     */
    @Nullable
    Float getTitleSize();

    IPresenter getPresenter();

    void commitInterests(D bean);


    /** 展示事件 */
    boolean reportDataShow(RvBaseFeedItem<D> item, D data, int position, int cmd);
    /** 点击事件 */
    boolean reportItemClick(RvBaseFeedItem<D> item, D data, int position);

    void notifyDataSetChanged();

    D select(RvBaseFeedItem<D> item, int position);

    boolean onItemClick(RvBaseFeedItem<D> item, D data);

    int getCurPage();
    int getReportCmd();

    /**
     * Callback that reports the position of a scroll target through onScrollTarget.
     */
    public interface ScrollTargetListener {
        void onScrollTarget(int pos);
    }

}
