/*
 * Callback for a counting notice: progress ticks, updates to clickability, count and interval, and
 * a finish signal.
 */
package com.zenlarex.cydarex.content.widgets;

public interface NoticeListener {

    void onFinish();

    void onProgress(int current);

    void onUpdate(boolean isClickAble, int count, long interval);
}
