package com.zenlarex.cydarex.content.base.service.template;

import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 这个类正常需要继承
 *
 * @param <D> 数据类型
 */
@Keep
public abstract class RvBaseFeedItem<D> extends RecyclerView.ViewHolder implements IFeedItem<D> {

    /**
     * 默认的构造
     *
     * @param itemView 视图
     */
    public RvBaseFeedItem(View itemView) {
        // RecyclerView.ViewHolder throws IllegalArgumentException for a null itemView.
        super(itemView);
    }

    /**
     * @return 绑定数据时候的位置
     */
    public abstract int getBoundPosition();
}
