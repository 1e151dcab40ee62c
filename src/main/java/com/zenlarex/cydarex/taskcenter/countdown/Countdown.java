/*
 * Contract for a countdown driver over RecyclerView rows. bind attaches the list and setItems
 * supplies timed items keyed by position. bindCallback lets each row receive countdown text and a
 * finished flag.
 */
package com.zenlarex.cydarex.taskcenter.countdown;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public interface Countdown<T extends CountdownItem> {

    void bind(RecyclerView recyclerView);

    void bindCallback(int position, Callback callback);

    void setItems(List<T> items);

    void clear();

    /**
     * 倒计时回调接口
     */
    interface Callback {
        /**
         * 回调
         *
         * @param text     倒计时的描述值
         * @param finished 是否结束
         */
        void onCountdown(String text, boolean finished);
    }
}
