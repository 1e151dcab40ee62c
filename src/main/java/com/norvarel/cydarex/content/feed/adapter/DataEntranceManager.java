/*
 * Wraps feed item views in a debug layout that can show a data-entrance overlay after a long
 * press, but only when a preference flag is on. wrapItem inflates the wrapper, moves the original
 * view into its container, tags the wrapper with an EntranceViewHolder and tracks that holder
 * weakly. bindEntrance later finds the holder through that tag and stores url and source on it,
 * and hasEntrance tests for the same tag. The holder's touch layer holds each gesture back: short
 * taps and moves past the touch slop are replayed to the wrapped view, and long presses show the
 * overlay. Showing one overlay first hides every other tracked overlay; scrolling or detaching
 * hides it.
 */
package com.norvarel.cydarex.content.feed.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.norvarel.feed.news.R;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.content.app.AppConfig;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 数据入口 支持注入
 */
public class DataEntranceManager {
    /**
     * Eager singleton, shared with DataEntranceViewHolder.
     */
    public static final DataEntranceManager instance = new DataEntranceManager();
    /**
     * Weak references let recycled holders be collected; releaseEntries prunes cleared ones.
     */
    private List<WeakReference<EntranceViewHolder>> entries = new LinkedList<>();
    /**
     * Static and read only once, so a preference change takes effect only in a new process; null
     * means not yet read.
     */
    @Deprecated
    private static Boolean entranceEnabled;

    public View wrapItem(View itemView) {
        // The stored value 1 turns wrapping on; the default 0 or any other value leaves it off.
        if (entranceEnabled == null) {
            entranceEnabled = (int) PreferenceUtil.getValue(App.get(),
                    AppConfig.showDebugViewKey, 0) == 1;
        }

        // Off means no wrapper and no tag, so hasEntrance reports false and bindEntrance does
        // nothing.
        if (!entranceEnabled) {
            return itemView;
        }
        View entrance = LayoutInflater.from(itemView.getContext().getApplicationContext()).inflate(R.layout.content_feed_item_data_entrance, null);
        EntranceViewHolder holder = new EntranceViewHolder(entrance);
        // The holder is stored under the root id, the key that bindEntrance and hasEntrance read
        // back.
        entrance.setTag(R.id.content_feed_item_data_entrance_root_rl, holder);
        // addView throws IllegalStateException if itemView already has a parent, so it must be a
        // detached view.
        holder.attachEntrance(itemView);
        entries.add(new WeakReference<>(holder));
        return entrance;
    }

    /**
     * 保存数据到VH
     * @param holder VH
     * @param url 入口url
     * @param source 描述
     */
    public void bindEntrance(RecyclerView.ViewHolder holder, String url, String source) {
        Object rawHolder = holder.itemView.getTag(R.id.content_feed_item_data_entrance_root_rl);
        // Items that were never wrapped carry no holder, so the call is a no-op.
        if (!(rawHolder instanceof EntranceViewHolder)){
            return;
        }
        EntranceViewHolder entrance = (EntranceViewHolder) rawHolder;
        entrance.url = url;
        entrance.source = source;
    }

    public boolean hasEntrance(RecyclerView.ViewHolder holder) {
        Object rawHolder = holder.itemView.getTag(R.id.content_feed_item_data_entrance_root_rl);
        if (rawHolder instanceof EntranceViewHolder) {
            return true;
        }
        return false;
    }

    /**
     * Removes entries whose reference has cleared and hides the overlay of each live holder;
     * showEntrance relies on this so that only the newest overlay stays visible.
     */
    public void releaseEntries() {
        Iterator<WeakReference<EntranceViewHolder>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            WeakReference<EntranceViewHolder> reference = iterator.next();
            if (reference == null) {
                iterator.remove();
                continue;
            }
            EntranceViewHolder holder = reference.get();
            if (holder == null) {
                iterator.remove();
                continue;
            }

            holder.hideEntrance();
        }
    }

    /**
     * Inner class, so each holder keeps a reference to the manager and can call releaseEntries.
     */
    private class EntranceViewHolder {

        private final View rootView;
        private final View entranceLayout;
        /**
         * Posted on the origin view when a press starts; clearOriginState and hideEntrance remove
         * it.
         */
        Runnable longPressTask = this::showEntrance;
        private final View originView;
        private final View entranceText;
        private final ViewGroup originContainer;

        public String url;
        public String source;
        /**
         * Any scroll in the view tree hides the overlay; the listener is added on attach and
         * removed on detach so it does not stay registered on a detached tree.
         */
        ViewTreeObserver.OnScrollChangedListener scrollListener = this::hideEntrance;

        public EntranceViewHolder(View rootView) {
            this.rootView = rootView;
            entranceLayout = rootView.findViewById(R.id.content_feed_item_data_entrance_fl);
            originContainer = (ViewGroup) rootView.findViewById(R.id.content_feed_item_origin_fl);
            entranceText = rootView.findViewById(R.id.content_feed_item_data_entrance_tv);
            originView = rootView.findViewById(R.id.content_feed_item_origin_v);
            entranceText.setOnClickListener(this::onEntranceClick);
            entranceLayout.setOnClickListener(this::onEntranceLayoutClick);
            originView.setOnTouchListener(this::onOriginTouch);

            rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    rootView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    rootView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
                    hideEntrance();
                }
            });

        }

        /**
         * 点击入口
         *
         * @param v 入口文字
         */
        private void onEntranceClick(View v) {
            // The url must contain '?' with at least one character after it: "a?" is rejected
            // because index 1 plus 1 equals length 2, while "a?b" passes.
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(v.getContext(), "url is empty", Toast.LENGTH_LONG).show();
                return;
            }
            if (!url.contains("?")) {
                Toast.makeText(v.getContext(), "url params error:" + url, Toast.LENGTH_LONG).show();
                return;
            }
            int index = url.indexOf("?");
            if (index + 1 == url.length()) {
                Toast.makeText(v.getContext(), "url params error:" + url, Toast.LENGTH_LONG).show();
                return;
            }
            hideEntrance();
            //提取参数
            url.substring(index);
            v.getContext().getApplicationContext();
        }

        /**
         * Tapping the overlay background dismisses it.
         */
        private void onEntranceLayoutClick(View v) {
            hideEntrance();
        }

        /**
         * 自制状态机
         * 根据down move up事件 状态转换
         *
         * @param v 原始视图上的触摸层
         * @param event 触摸事件
         * @return 是否消费事件
         */
        private boolean onOriginTouch(View v, MotionEvent event) {
            //如果含有入口 那么不再触发
            Object entranceObj = v.getTag(R.id.content_feed_item_data_entrance_fl);
            // The entrance_fl tag guards against re-entry: it is set below and cleared on every
            // return path, so the down, move or up events replayed through rootView that reach
            // this layer again return false and pass to the wrapped view.
            if (entranceObj != null) {
                return false;
            }

            v.setTag(R.id.content_feed_item_data_entrance_fl, new Object());

            int action = event.getAction();
            // The event passed to a listener is reused by the system, so obtain makes a copy to
            // keep until the gesture ends.
            if (action == MotionEvent.ACTION_DOWN) {
                MotionEvent motionEvent = MotionEvent.obtain(event);
                v.setTag(R.id.content_feed_item_origin_fl, motionEvent);
                //开启长按显示入口task
                v.postDelayed(longPressTask, 600);
                clearEntranceState(v);//释放入口状态 可能有上轮遗留状态
                return true;
            } else if (action == MotionEvent.ACTION_UP) {
                Object rawMotionEvent = v.getTag(R.id.content_feed_item_origin_fl);
                if (!(rawMotionEvent instanceof MotionEvent)){
                    clearEntranceState(v);//释放入口状态 可能有上轮遗留状态
                    return false;
                }
                MotionEvent motionEvent = (MotionEvent) rawMotionEvent;
                //短时间内触发了up事件 那就释放状态
                if (event.getEventTime() - motionEvent.getDownTime() < 800 && !isEntranceShown()) {
                    // The cancel resets gesture state in rootView's children; then the saved down
                    // and the current up are sent so the wrapped view sees an ordinary tap.
                    MotionEvent cancel = MotionEvent.obtain(motionEvent.getDownTime(), motionEvent.getEventTime(), MotionEvent.ACTION_CANCEL,
                            motionEvent.getX(), motionEvent.getY(), motionEvent.getMetaState());
                    rootView.dispatchTouchEvent(cancel);
                    rootView.dispatchTouchEvent(motionEvent);//派发down事件
                    rootView.dispatchTouchEvent(event);//派发up事件
                    clearEntranceState(v);//释放入口状态 可能有上轮遗留状态
                    clearOriginState(v);//释放原生状态 状态转移到原始状态
                    return false;
                }
                //长按或入口已显示 显示入口
                showEntrance();
                clearEntranceState(v);//释放入口状态 可能有上轮遗留状态
                clearOriginState(v);//释放原生状态 状态转移到原始状态
                return true;
            } else {
                //其他事件（如move） 没有down事件时直接释放当前状态
                Object rawMotionEvent = v.getTag(R.id.content_feed_item_origin_fl);
                if (!(rawMotionEvent instanceof MotionEvent)) {
                    clearEntranceState(v);//释放入口状态 可能有上轮遗留状态
                    return false;
                }
                MotionEvent motionEvent = (MotionEvent) rawMotionEvent;
                //中间触发move事件 如果位移没有超过阈值 保持当前状态
                ViewConfiguration viewConfiguration = ViewConfiguration.get(v.getContext().getApplicationContext());
                int touchSlop = viewConfiguration.getScaledTouchSlop();
                // Distance from the saved down: with a slop of 16 px, a move of 10 px by 3 px
                // stays pending with the long-press task still queued, while 20 px on either axis
                // hands the gesture over.
                float offsetX = motionEvent.getX() - event.getX();
                float offsetY = motionEvent.getY() - event.getY();
                boolean horizontalTouching = Math.abs(offsetX) < touchSlop;
                boolean verticalTouching = Math.abs(offsetY) < touchSlop;
                if (horizontalTouching && verticalTouching) {
                    clearEntranceState(v);//释放入口状态 可能有上轮遗留状态
                    return true;
                }

                // The same cancel, saved down and current event are replayed so the wrapped view
                // can take over the drag, and clearOriginState stops the long press.
                MotionEvent cancel = MotionEvent.obtain(motionEvent.getDownTime(), motionEvent.getEventTime(), MotionEvent.ACTION_CANCEL,
                        motionEvent.getX(), motionEvent.getY(), motionEvent.getMetaState());
                rootView.dispatchTouchEvent(cancel);
                rootView.dispatchTouchEvent(motionEvent);//派发down事件
                rootView.dispatchTouchEvent(event);//派发当前事件
                clearOriginState(v);//释放原生状态 可能有上轮遗留状态
                clearEntranceState(v);//释放入口状态 可能有上轮遗留状态
                return false;
            }
        }

        private void clearOriginState(View v) {
            //每次释放掉原生状态时 必须释放掉长按任务
            v.setTag(R.id.content_feed_item_origin_fl, null);
            v.removeCallbacks(longPressTask);
        }

        private void clearEntranceState(View v) {
            v.setTag(R.id.content_feed_item_data_entrance_fl, null);
        }

        void showEntrance() {
            // releaseEntries also hides this holder's own overlay, so it must run before the
            // overlay is made visible.
            releaseEntries();
            entranceLayout.setVisibility(View.VISIBLE);
        }

        boolean isEntranceShown() {
            return entranceLayout.getVisibility() == View.VISIBLE;
        }

        void hideEntrance() {
            // Removing the pending task keeps a hidden overlay from reappearing when a held press
            // times out after a scroll.
            originView.removeCallbacks(longPressTask);
            entranceLayout.setVisibility(View.GONE);
        }

        void attachEntrance(View entranceImg) {
            originContainer.addView(entranceImg);
        }
    }
}
