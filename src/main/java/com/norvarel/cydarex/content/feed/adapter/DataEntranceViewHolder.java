/*
 * RecyclerView holder whose item view goes through DataEntranceManager: the holder's itemView
 * becomes the wrapper when the debug entrance is on, view keeps the original item, and bound
 * records whether wrapping took place.
 */
package com.norvarel.cydarex.content.feed.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 支持数据入口
 */
public class DataEntranceViewHolder extends RecyclerView.ViewHolder {

    public final View view;
    public final boolean bound;

    public DataEntranceViewHolder(View itemView) {
        //注入item View
        super(DataEntranceManager.instance.wrapItem(itemView));
        this.view = itemView;
        bound = DataEntranceManager.instance.hasEntrance(this);
    }

    /**
     * 保存参数
     * @param url 类型url
     * @param source 描述value
     */
    public void bindData(String url, String source) {
        DataEntranceManager.instance.bindEntrance(this, url, source);
    }
}
