package com.norvarel.cydarex.content.base.service.template;

import android.content.res.ColorStateList;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.norvarel.framework.common.mvp.Presenter;

import org.json.JSONObject;

/**
 * 界面元素的数据提供者
 *
 */
@Keep
public interface IPageProvider<D> {

    /**
     * 是否使用新样式模板渲染v4接口数据
     *
     * 新样式 true
     *
     * 老样式 false
     */
    public boolean isNewStyle();

    /**
     * 指定下标查找内容视图
     *
     * @param pos 目标
     *
     * @return 找到的目标
     */
    public RvBaseFeedItem<D> findItem(int pos);

    /**
     * 通知数据整体变化
     */
    public void notifyDataSetChanged();

    /**
     * 选择基准点偏移位置的数据
     *
     * @param item 基准点视图
     * @param offset 偏移量, 1 就是基准点的后面一个
     * @return 选中的结果
     */
    public D select(RvBaseFeedItem<D> item, int offset);

    /**
     * 插入数据
     *
     * @param item 基准点视图
     * @param offset 偏移量, 1 就是基准点的后面一个
     * @param data 将要插入的数据
     */
    public void insert(RvBaseFeedItem<D> item, int offset, D... data);

    /**
     * 更新指定item的绑定数据
     *
     * @param item 基准点视图
     * @param position 更新目标在adapter中的位置
     * @param data 更新的新数据
     */
    public void update(RvBaseFeedItem<D> item, int position, D data, Object payload);

    /**
     * 更新指定item的内容
     *
     * 不改变绑定数据，只改变UI内容
     */
    public void update(RvBaseFeedItem<D> item, Object payload);

    /**
     * 删除数据项目
     */
    public void onDelete(RvBaseFeedItem<D> item, int pos);

    /**
     * RecyclerViewProvider leaves this a no-op.
     */
    public void refresh(String refreshType);

    /**
     * Returns whether the provider handled the report; RecyclerViewProvider returns false.
     */
    public boolean reportDataShow(RvBaseFeedItem<D> item, D data, int pos, int reportIndex);

    /**
     * Returns whether the provider handled the report; RecyclerViewProvider returns false.
     */
    public boolean reportItemClick(RvBaseFeedItem<D> item, D data, int reportIndex);

    /**
     * 滚动到基准点偏移后的位置，滚动停止后回调目标位置
     */
    public void scrollToPin(RvBaseFeedItem<D> item, int offset, OnScrollTargetListener targetListener);

    /**
     * Works like scrollToPin, but a target that is already visible stops scrollOffset pixels short
     * of its top when scrolling vertically.
     */
    public void scrollToPinWithOffset(RvBaseFeedItem<D> item, int offset, int scrollOffset, OnScrollTargetListener targetListener);

    /**
     * 滚动到指定位置
     */
    public void scrollToPos(int position, int offset);

    public interface OnScrollTargetListener {

        /**
         * Receives the adapter position that was aimed at, once scrolling becomes idle.
         */
        void onScrollTarget(int target);
    }

    /**
     * 上报用的cmd
     */
    public int getReportCmd();

    /**
     * 用户点击 item
     *
     * @return 是否处理了点击
     */
    public boolean onItemClick(RvBaseFeedItem<D> item, D data);

    /**
     * 开始处理兴趣点的提交逻辑
     *
     * @param item 兴趣点所属的具体数据
     */
    public void commitInterests(D item);

    /**
     * 获取首项的pos值
     *
     * @return pos
     */
    public int getFirstItemPos();

    /**
     * 获取末项的pos值
     *
     * @return pos
     */
    public int getLastItemPos();

    public int getCurPage();

    /**
     * Null means the provider supplies no value; RecyclerViewProvider returns null for all three.
     */
    @Nullable
    public JSONObject getTimerExtraData();

    @Nullable
    public Float getTitleSize();

    @Nullable
    public ColorStateList getTitleColor();

    public int getTopSize();

    /**
     * 获取页面所属的presenter
     */
    Presenter getPresenter();

    /**
     * RecyclerViewProvider returns 0.
     */
    public long getMinNotifyTime();

}
