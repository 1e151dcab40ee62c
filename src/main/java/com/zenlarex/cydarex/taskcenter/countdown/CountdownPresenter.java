/*
 * Runs one shared one-second timer that counts down every unfinished Entry and pushes the
 * remaining time to the callback cached for that row. setItems replaces the list and starts the
 * timer when any entry has nonzero seconds, and bindCallback caches a row's callback and answers
 * it at once. The scroll listener installed by bind tracks the visible range, so ticks only reach
 * rows on screen. An entry that reaches zero is marked finished, removed and notified once. When
 * the list is empty, the tick calls clear, which stops the timer and drops all callbacks.
 */
package com.zenlarex.cydarex.taskcenter.countdown;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenlarex.cydarex.utils.TimeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 倒计时工具类
 */
public class CountdownPresenter implements Countdown<CountdownPresenter.Entry> {
    /**
     * When true, seconds are shown through TimeUtils.formatDuration; otherwise they are shown as
     * the plain number.
     */
    boolean formatTime = true;
    /**
     * startTimer treats a non-empty composite as "timer running"; stopTimer clears it so a later
     * start can subscribe again.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Stored by reference: the tick removes finished entries from the caller's own list, and clear
     * empties that same list.
     */
    List<Entry> items;
    // 缓存ViewHolder返回的回调<postion, callback>
    HashMap<Integer, Callback> callbacks = new HashMap<>(4);

    RecyclerView recyclerView;
    /**
     * Both fields start at 0, so until the first scroll event only position 0 receives ticks.
     */
    int firstVisiblePosition;
    int lastVisiblePosition;

    /**
     * @param formatTime 是否需要格式化成 时：分：秒
     */
    public void setFormatTime(boolean formatTime) {
        this.formatTime = formatTime;
    }

    @Override
    public void setItems(List<Entry> items) {
        clear();
        this.items = items;
        // Example: entries of 0 and 5 seconds start the timer. All-zero entries do not, and those
        // entries are then never marked finished.
        if (hasActiveItems()) startTimer();
    }

    public void addItems(List<Entry> items) {
        // Appends instead of replacing, so cached callbacks are kept. startTimer ignores the call
        // if a timer already exists.
        if (this.items == null) this.items = new ArrayList<>();
        this.items.addAll(items);
        if (hasActiveItems()) startTimer();
    }

    @Override
    public void bind(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    firstVisiblePosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
                // GridLayoutManager extends LinearLayoutManager, so grid layouts pass both checks
                // and get the same values twice. Other layout managers leave the range unchanged.
                if (layoutManager instanceof LinearLayoutManager) {
                    firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
            }
        });
    }

    @Override
    public void bindCallback(int position, Callback callback) {
        // 缓存回调
        callbacks.put(position, callback);
        // 主动查询刷新
        if (items != null && !items.isEmpty()) {
            // Linear search by position; if positions repeat, the first match wins.
            for (CountdownItem item : items) {
                if (item.position == position) {
                    callback.onCountdown(formatTime ? TimeUtils.formatDuration(item.remainingSeconds) : item.remainingSeconds + "", ((Entry) item).finished);
                    return;
                }
            }
        }
        // There is no live entry at this position, either never added or already removed after
        // reaching zero, so the row is told it is finished with empty text.
        callback.onCountdown("", true);
    }

    @Override
    public void clear() {
        // stopTimer clears the composite, which disposes the interval and lets the next startTimer
        // subscribe anew.
        stopTimer();
        callbacks.clear();
        if (items != null) items.clear();
    }

    private boolean hasActiveItems() {
        if (items == null) return false;
        for (Entry model : items) {
            // Any nonzero count makes the list active, including a negative one.
            if (model.remainingSeconds != 0) return true;
        }
        return false;
    }

    private void notifyItem(Entry entry) {
        int position = entry.position;
        // Off-screen rows are skipped here but still counted down by the tick, so they show the
        // current time when bindCallback answers them again.
        if (position < firstVisiblePosition || position > lastVisiblePosition) {
            return;
        }
        Callback callback = callbacks.get(position);
        if (callback != null) {
            callback.onCountdown(formatTime ? TimeUtils.formatDuration(entry.remainingSeconds) : entry.remainingSeconds + "", entry.finished);
        }
    }

    private void startTimer() {
        // At most one interval runs at a time; a non-empty composite means one is already
        // subscribed.
        if (disposables == null) return;
        if (disposables.size() > 0) return;
        // The first tick comes after 150 ms, then one every second. Ticks are produced on the
        // computation scheduler and handled on the main thread, where the callbacks update views.
        Disposable disposable = Observable.interval(150, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    /**
                     * 逻辑：
                     * 1. 遍历所有的items{@link CountdownPresenter#items}
                     * 2. 判断某个item是否需要作 <del>倒计时</del> countdown(即item.finished -> true || false)
                     * 3. 倒计时结束或者即使不限制而设置的结束，立刻从items中移除
                     */
                    @Override
                    public void accept(Long interval) throws Exception {
                        // With nothing left to count, the timer stops itself through clear, which
                        // also drops the cached callbacks.
                        if (items == null || items.isEmpty()) {
                            clear();
                            return;
                        }
                        for (Iterator<Entry> itr = items.iterator(); itr.hasNext(); ) {
                            Entry entry = itr.next();
                            // 倒计时过程中的模型
                            if (!entry.finished) {
                                // Example: an entry with 2 seconds is notified with 2, then 1. On
                                // the third tick it reaches 0 and is marked finished. It is then
                                // removed through the iterator, which avoids a
                                // ConcurrentModificationException, and notified with finished set
                                // to true.
                                if (entry.remainingSeconds == 0) {
                                    // 倒计时结束
                                    entry.finished = true;
                                    itr.remove();
                                    notifyItem(entry);
                                    continue;
                                }
                                notifyItem(entry);
                                // Notifying before decrementing makes the row first show the full
                                // starting value.
                                entry.remainingSeconds -= 1;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {

                    }
                });
        disposables.add(disposable);
    }

    private void stopTimer() {
        // clear disposes the interval but, unlike dispose, keeps the composite usable for the next
        // startTimer.
        disposables.clear();
    }

    /**
     * 倒计时实体<br>
     */
    public static class Entry extends CountdownItem {
        /**
         * Set only by the tick when the count reaches zero, and reported by bindCallback for
         * entries still in the list.
         */
        boolean finished;

        /**
         * finished starts false, so a new entry is counted down on the next tick.
         */
        public Entry(int position, long remainingSeconds) {
            this.position = position;
            this.remainingSeconds = remainingSeconds;
        }
    }
}
