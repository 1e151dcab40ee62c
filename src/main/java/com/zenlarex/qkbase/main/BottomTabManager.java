/*
 * Builds and switches the main screen's bottom tabs from a JSON config embedded in loadTabConfig.
 * setupTabs must be called first: it sizes the per-tab arrays (views, titles, indicators,
 * fragments) to the item count and inflates one bar item per entry. It also creates the default
 * cid's fragment and then selects tab 0. Taps map a view's tag, the item key, back to an index.
 * Tapping the current tab refreshes it; tapping another goes through selectTab, which restyles
 * both tabs and hides or shows fragments in one transaction, creating them lazily. A static
 * history of tap times throttles rapid taps.
 */
package com.zenlarex.qkbase.main;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvarel.qkbase.main.TabManagerMsgCallback;
import com.norvarel.qkbase.main.TabRefreshListener;
import com.norvarel.qkbase.main.blueprint.model.BottomNav;
import com.norvarel.qkbase.main.model.BottomBarItemModel;
import com.norvarel.cydarex.objectreader.object.QkJsonReader;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.open.common.tracker.EventTracker;
import com.zenlarex.qkbase.main.widget.BottomBarLayout;
import com.zenlarex.cydarex.content.feed.news.FirstTabFragment;
import com.zenlarex.cydarex.content.feed.videos.VideosFragment;
import com.zenlarex.cydarex.taskcenter.fragment.TaskCenterFragment;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BottomTabManager implements android.view.View.OnClickListener {
    private BottomBarLayout barLayout;

    private BottomNav bottomNav; // tab 配置
    private List<BottomBarItemModel> itemModels; // tabs 配置

    /**
     * Stays -1 until the first selectTab call.
     */
    private int selectedIndex = -1; // 当前选中 index
    private FragmentActivity activity;

    private View[] tabViews;
    private View[] indicatorViews;
    private android.widget.TextView[] titleViews;
    /**
     * Indexed like itemModels; a slot stays null until getOrCreateFragment fills it.
     */
    private Fragment[] fragments; // 已创建的实例

    private static CopyOnWriteArrayList<TabManagerMsgCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Uptimes of the last five taps, oldest at index 0 and newest at 4, shared by every instance
     * and every view.
     */
    private static final long[] clickTimes = new long[5];
    /**
     * Weak so that holding the last tapped view does not keep it from being collected.
     */
    private static WeakReference<View> lastClickedView;
    private static long clickIntervalMs = 300L;

    public BottomTabManager(FragmentActivity activity, BottomBarLayout layout) {
        this.activity = activity;
        this.barLayout = layout;
    }

    public void setupTabs() {
        // Must run first, since every array below is sized from itemModels.
        loadTabConfig();

        tabViews = new View[itemModels.size()];
        indicatorViews = new View[itemModels.size()];
        titleViews = new android.widget.TextView[itemModels.size()];
        fragments = new Fragment[itemModels.size()];

        for (int i = 0; i < itemModels.size(); i++) {
            BottomBarItemModel m = itemModels.get(i);
            addTabView(i, m);
            // Only the default tab's fragment is made up front; the rest are created on first
            // selection.
            if (m.getCid() == bottomNav.getDefaultSelectedCid()) {
                getOrCreateFragment(i, m);
            }
        }

        // A from of -1 means there is no previous tab to hide; index 0 is selected whatever the
        // default cid is.
        selectTab(-1, 0, 0xFF);
    }

    /**
     * Returns the cached fragment when present. It returns null when the item's link is empty or
     * when it is not a fragment page, and leaves the slot empty so a later call retries. A new
     * fragment gets the link, cid, ext string and normal title as arguments. Synchronized on the
     * manager instance.
     */
    private synchronized Fragment getOrCreateFragment(int i, BottomBarItemModel m) {
        Fragment f = fragments[i];
        if (f != null) return f;
        if (TextUtils.isEmpty(m.getUrl())) return null;

        if (isFragmentPage(m)) {
            f = createFragment(i, m.getCid());
        }
        if (f == null) return null;

        Bundle args;
        // Reuses a bundle the factory may already have set, so its values are kept and only the
        // keys below are overwritten.
        if (f.getArguments() == null) {
            args = new Bundle();
            f.setArguments(args);
        } else {
            args = f.getArguments();
        }

        args.putString("field_url", m.getUrl());
        args.putInt("field_label_cid", m.getCid());
        if (m.getExt() != null) {
            // A failure turning ext into a string is ignored, and field_label_extra is simply left
            // out.
            try {
                args.putString("field_label_extra", m.getExt().toString());
            } catch (Exception ignore) {
            }
        }
        args.putString("field_label_name", m.getNormalTitle());

        fragments[i] = f;
        return f;
    }

    /**
     * The class depends only on position: 0 gives FirstTabFragment with the cid, 1 gives
     * VideosFragment, and any other index gives TaskCenterFragment. Reordering the config list
     * therefore changes which fragment each tab gets.
     */
    private Fragment createFragment(int index, int cid) {
        switch (index) {
            case 0:
                return FirstTabFragment.newInstance(cid);
            case 1:
                return new VideosFragment();
            default:
                return TaskCenterFragment.newInstance();
        }
    }

    private boolean isFragmentPage(BottomBarItemModel item) {
        if (item.getPageType() == 1) return true;
        Uri uri = parseUri(item.getUrl());
        if (uri == null) return false;
        if (!TextUtils.equals("qkan", uri.getScheme())) return false;
        if (TextUtils.isEmpty(uri.getPath())) return false;
        return uri.getPath().startsWith("/fragment");
    }

    /**
     * Empty input and parse exceptions both map to null.
     */
    private Uri parseUri(String s) {
        if (TextUtils.isEmpty(s)) return null;
        try {
            return Uri.parse(s);
        } catch (Exception e) {
            return null;
        }
    }

    private void addTabView(int index, BottomBarItemModel model) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.bottombar_item, barLayout, false);
        tabViews[index] = itemView;

        TextView title = (TextView) itemView.findViewById(com.norvarel.feed.news.R.id.tv_name);
        // Ids are cleared after lookup; the views are reached later only through titleViews and
        // indicatorViews.
        title.setId(-1);
        titleViews[index] = title;

        View indicator = itemView.findViewById(R.id.v_indicator);
        indicator.setId(-1);
        indicatorViews[index] = indicator;

        // 初始状态：全部未选中
        updateTextStyle(index, false);
        updateIndicator(index, false);

        // The config key becomes the tag that onClick maps back to an index through indexOfKey.
        itemView.setTag(model.getKey());
        itemView.setOnClickListener(this);
        barLayout.addView(itemView);

        // 任务中心埋点（任务中心 cid = 1060001）
        if (model.getCid() == 1060001) {
            new EventTracker.Builder().setEvent("taskcenter_tab_show").send();
        }
    }

    /**
     * A custom title wins when it is non-empty; otherwise the config's selected or normal title is
     * used. In this config the third tab shows a different selected title from its normal one.
     */
    private void updateTextStyle(int index, boolean selected) {
        android.widget.TextView tv = titleViews[index];
        if (tv == null) return;

        BottomBarItemModel item = itemModels.get(index);
        Context ctx = tv.getContext();

        if (selected) {
            CharSequence selText = item.getCustomSelectedTitle();
            if (TextUtils.isEmpty(selText)) selText = item.getSelectedTitle();
            tv.setText(selText);

            // 选中：20sp / 红色
            tv.setTextSize(20);
            if (ctx != null) {
                tv.setTextColor(ctx.getResources().getColor(com.norvarel.open.common.R.color.color_FF3A34));
            }
        } else {
            CharSequence norText = item.getCustomNormalTitle();
            if (TextUtils.isEmpty(norText)) norText = item.getNormalTitle();
            tv.setText(norText);

            // 未选中：18sp
            tv.setTextSize(18);
            if (ctx != null) {
                tv.setTextColor(ctx.getResources().getColor(R.color.color_1C1C1C));
            }
        }
    }

    /**
     * Swaps the indicator's background between the selected and normal drawables; it is skipped
     * when the view or its context is missing.
     */
    private void updateIndicator(int index, boolean selected) {
        View ind = indicatorViews[index];
        if (ind == null) return;
        Context ctx = ind.getContext();
        if (ctx == null) return;
        int resId = selected ? R.drawable.bg_main_bottom_tab_indicator_selected : R.drawable.bg_main_bottom_tab_indicator_normal;
        ind.setBackground(ctx.getResources().getDrawable(resId));
    }

    /**
     * Requires to to be a valid index whose item yields a fragment. selectedIndex is updated
     * before the transaction. commitAllowingStateLoss lets the switch go through after state is
     * saved, and executePendingTransactions applies it at once, with any exception from that step
     * swallowed.
     */
    public void selectTab(int from, int to, int extra) {
        selectedIndex = to;

        updateSelection(from, to);

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        if (from >= 0) {
            Fragment f = fragments[from];
            if (f == null) {
                getOrCreateFragment(from, itemModels.get(from));
                f = fragments[from];
            }
            ft.hide(f);
        }

        Fragment f = fragments[to];
        if (f == null) {
            getOrCreateFragment(to, itemModels.get(to));
            f = fragments[to];
        }

        if (!f.isAdded()) {
            ft.add(R.id.amain_fragment_container, f);
        }
        ft.show(f).commitAllowingStateLoss();
        try {
            activity.getSupportFragmentManager().executePendingTransactions();
        } catch (Exception ignore) {
        }
    }

    private void updateSelection(int from, int to) {
        // With from at -1 only the new tab is restyled.
        BottomBarItemModel fromItem = from >= 0 ? itemModels.get(from) : null;
        if (fromItem != null) {
            tabViews[from].setSelected(false);
            updateTextStyle(from, false);
            updateIndicator(from, false);
        }

        // 选中
        tabViews[to].setSelected(true);
        updateTextStyle(to, true);
        updateIndicator(to, true);
    }

    @Override
    public void onClick(View v) {
        // With count 2 this compares the newest tap time against the one before it on the same
        // view. Taps at 1000 and 1200 ms differ by 200, which is within 300, so the second tap is
        // ignored.
        if (isRapidClick(v, 2)) return;

        String key = (String) v.getTag();
        // Every tapped view was tagged in addTabView, so the key is expected to match an item.
        int to = indexOfKey(key);

        // A tap on the selected tab refreshes a TabRefreshListener and reports it. A
        // FirstTabFragment that is not a listener saves its state instead, without a report.
        if (selectedIndex == to) {
            Fragment f = fragments[to];
            if (f instanceof TabRefreshListener) {
                ((TabRefreshListener) f).onTabRefresh();
                reportTabClick(f, "refresh");
            } else if (f instanceof FirstTabFragment) {
                ((FirstTabFragment) f).saveState();
            }
        } else {
            selectTab(selectedIndex, to, -1);

            reportTabClick(fragments[to], "change_tab");
        }
    }

    /**
     * Only these three fragment classes produce an event; any other fragment sends nothing.
     */
    private void reportTabClick(Fragment fragment, String value) {
        if (fragment instanceof TaskCenterFragment) {
            EventTracker.builder().setAction(value).setEvent("taskcenter_tab_click").send();
        } else if (fragment instanceof VideosFragment) {
            EventTracker.builder().setAction(value).setEvent("videos_tab_click").send();
        } else if (fragment instanceof FirstTabFragment) {
            EventTracker.builder().setAction(value).setEvent("first_tab_click").send();
        }
    }

    /**
     * Returns the first item whose key matches, or -1 for an empty or unknown key.
     */
    public int indexOfKey(String key) {
        if (TextUtils.isEmpty(key)) return -1;
        for (int i = 0; i < itemModels.size(); i++) {
            if (TextUtils.equals(itemModels.get(i).getKey(), key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Cids of zero or below never match and return -1.
     */
    public int indexOfCid(int cid) {
        if (cid <= 0) return -1;
        for (int i = 0; i < itemModels.size(); i++) {
            if (itemModels.get(i).getCid() == cid) {
                return i;
            }
        }
        return -1;
    }

    public Fragment getCurrentFragment() {
        // Null before any selection, and also when the selected slot has no fragment.
        return selectedIndex < 0 ? null : fragments[selectedIndex];
    }

    public int getCurrentIndex() {
        return selectedIndex;
    }

    /**
     * Requires a selected tab; at the initial -1 the list lookup throws.
     */
    public int getCurrentCid() {
        return itemModels.get(selectedIndex).getCid();
    }

    /**
     * Falls back to the first item's cid when default_selected is zero or below; this config
     * yields 1010001.
     */
    public int getDefaultCid() {
        int defaultCid = bottomNav.getDefaultSelectedCid();
        if (defaultCid <= 0) {
            defaultCid = itemModels.get(0).getCid();
        }
        return defaultCid;
    }

    /**
     * A tap on a different view records its time and returns false. A repeat tap on the same view
     * shifts the history, appends the new time, and compares it with the entry count-1 taps
     * earlier. Count must be between 1 and 5; count 1 always returns true because it compares the
     * newest time with itself. With count 3, taps at 0, 150 and 280 give 280 within 300, so the
     * tap is rapid.
     */
    public static boolean isRapidClick(View view, int count, long intervalMs) {
        if (view == null) return false;
        if (lastClickedView == null || view != lastClickedView.get()) {
            lastClickedView = new WeakReference<>(view);
            System.arraycopy(clickTimes, 1, clickTimes, 0, 4);
            clickTimes[4] = SystemClock.uptimeMillis();
            return false;
        }
        System.arraycopy(clickTimes, 1, clickTimes, 0, 4);
        clickTimes[4] = SystemClock.uptimeMillis();
        return (clickTimes[4] - clickTimes[5 - count]) <= intervalMs;
    }

    public static boolean isRapidClick(View view, int count) {
        return isRapidClick(view, count, clickIntervalMs);
    }

    private void loadTabConfig() {
        // Three tabs, with keys content, video and red_dot_navigation and cids 1010001, 1010002
        // and 1060001; default_selected is 1010001.
        String json = "{\"bg_color\":\"\",\"default_selected\":\"1010001\",\"dot_max_num\":\"0\",\"normal_text_color\":\"\",\"selected_text_color\":\"\",\"trans_text_color\":\"\",\"list\":[{\"cid\":\"1010001\",\"click_icon\":\"\",\"corner_weight\":\"0\",\"dot_content\":\"\",\"dot_weight\":\"0\",\"ext\":{},\"id\":\"482\",\"key\":\"content\",\"link\":\"qkan://app/fragment/news_fragment\",\"need_login\":\"0\",\"normal_icon\":\"https://static.cdn.example/image/sp/2018/12/20/5c1b07cd7e384.png\",\"normal_title\":\"看资讯\",\"refresh_icon\":\"\",\"selected_icon\":\"https://static.cdn.example/image/sp/2018/12/20/5c1b07cfa429a.png\",\"selected_title\":\"看资讯\",\"text_only\":\"0\",\"trans_selected\":\"\",\"window_trans\":\"0\"},{\"cid\":\"1010002\",\"click_icon\":\"\",\"corner_weight\":\"0\",\"dot_content\":\"\",\"dot_weight\":\"0\",\"ext\":{},\"id\":\"483\",\"key\":\"video\",\"link\":\"qkan://app/fragment/videos_fragment\",\"need_login\":\"0\",\"normal_icon\":\"https://static.cdn.example/image/sp/2018/12/20/5c1b07f0bbc33.png\",\"normal_title\":\"刷视频\",\"refresh_icon\":\"\",\"selected_icon\":\"https://static.cdn.example/image/sp/2018/12/20/5c1b07f36b306.png\",\"selected_title\":\"刷视频\",\"text_only\":\"0\",\"trans_selected\":\"\",\"window_trans\":\"0\"},{\"cid\":\"1060001\",\"click_icon\":\"\",\"corner_weight\":\"0\",\"dot_content\":\"\",\"dot_weight\":\"0\",\"ext\":{},\"id\":\"492\",\"key\":\"red_dot_navigation\",\"link\":\"qkan://app/fragment/native_task_fragment\",\"need_login\":\"1\",\"normal_icon\":\"https://static.cdn.example/image/sp/2019/04/11/5caec9010c534.png\",\"normal_title\":\"赚金币\",\"refresh_icon\":\"\",\"selected_icon\":\"https://static.cdn.example/image/sp/2019/04/11/5caec917142ad.png\",\"selected_title\":\"刷金币\",\"text_only\":\"0\",\"trans_selected\":\"\",\"window_trans\":\"0\"}]}";
        bottomNav = QkJsonReader.fromJson(json, BottomNav.class);
        itemModels = bottomNav.getItemList();
    }

    /**
     * Called from the activity's onDestroy; removes the activity from the shared static list only
     * when the list is non-empty.
     */
    public void unregister() {
        if (callbacks != null && callbacks.size() > 0) {
            callbacks.remove(activity);
        }
    }
}
