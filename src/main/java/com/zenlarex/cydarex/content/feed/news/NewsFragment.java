/*
 * Hosts a news feed made of channel tabs: a SmartTabLayout drives a ViewPager of child fragments,
 * one per channel. The channel list is read from the blueprint JSON config under top-nav key
 * 1010001 in onCreateView, before the pager, tab styling and page listener are set up. refreshTabs
 * then builds a fresh item list and adapter from that list. selectedIndex is the shared state: the
 * page listener, tab colouring, event reports and the forwarding of refresh, query and visibility
 * calls to the current child all read it. A target channel id passed in the arguments is applied
 * once, and only while the fragment is resumed, visible and not hidden.
 */
package com.zenlarex.cydarex.content.feed.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.annotation.Route;
import com.norvarel.qkbase.login.LoginOrLogoutEvent;
import com.norvarel.qkbase.main.ChildFragmentQuery;
import com.norvarel.qkbase.main.TabRefreshListener;
import com.norvarel.qkbase.main.blueprint.model.BluePrintModel;
import com.norvarel.qkbase.main.blueprint.model.TopMenu;
import com.norvarel.qkbase.main.blueprint.model.TopMenuModel;
import com.norvarel.qkbase.view.fragment.BaseFragment;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.objectreader.object.QkJsonReader;
import com.norvarel.cydarex.utils.statusbar.StatusBarUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.qkbase.main.blueprint.BluePrintConfig;
import com.zenlarex.cydarex.content.app.core.AppEnvironment;
import com.zenlarex.cydarex.content.base.service.BaseTabFragment;
import com.zenlarex.cydarex.content.base.service.ICrazyTabFragment;
import com.zenlarex.cydarex.content.feed.util.FragmentUtils;
import com.zenlarex.cydarex.content.feed.videos.TabFragmentPagerItem;
import com.zenlarex.cydarex.content.feed.videos.TabFragmentPagerItemAdapter;
import com.zenlarex.cydarex.content.feed.videos.TabFragmentPagerItems;
import com.zenlarex.cydarex.content.tab.TabIndicatorView;
import com.zenlarex.cydarex.content.service.ITabFragmentService;
import com.zenlarex.cydarex.content.view.MainTabViewPager;
import com.zenlarex.cydarex.content.visible.FragmentVisibleHelper;
import com.zenlarex.cydarex.content.visible.VisibleCallback;
import com.zenlarex.cydarex.content.visible.VisibleState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route("qkan://app/fragment/news_fragment")
public class NewsFragment extends BaseFragment implements
        View.OnClickListener,
        TabRefreshListener,
        ChildFragmentQuery,
        VisibleCallback {

  /**
   * These views are assigned in onCreateView and are null before it, which is why later methods
   * check viewPager for null.
   */
  MainTabViewPager viewPager;
  SmartTabLayout tabLayout;
  ViewStub titleStub;
  LinearLayout contentLayout;

  private TabFragmentPagerItems pagerItems;
  private TabFragmentPagerItemAdapter pagerAdapter;

  private Fragment currentFragment = null;
  /**
   * Index of the highlighted tab. It starts at 0, is set from the config's default in
   * loadTopMenus, and changes with page selection and the field_channel_id argument.
   */
  private int selectedIndex;

  private String memberId;
  private List<TopMenu> topMenus;
  private TabPageChangeListener pageChangeListener;
  private TabIndicatorView tabView;
  /**
   * Fed by onResume, onPause, onHiddenChanged and setUserVisibleHint. Its change listener sends
   * the feed-show report, and getVisibleState exposes it.
   */
  private final FragmentVisibleHelper visibleHelper = new FragmentVisibleHelper(this);
  private boolean refreshPending = false;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @SuppressLint("InflateParams")
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The inflater comes from the container's context, so container must be non-null here even
    // though it is marked @Nullable.
    LayoutInflater lf = LayoutInflater.from(container.getContext());
    // This registration is paired with the unregister in onDestroyView.
    EventBus.getDefault().register(this);
    memberId = com.norvarel.cydarex.lib.UserDataProvider.getInstance().getUser(getActivity()).getMemberId();
    // Must run before setupPager, setupTabStyle and initTabs, because they read topMenus and
    // selectedIndex.
    loadTopMenus();
    // Inflated with a null parent, hence the SuppressLint, so the root's XML layout params are not
    // applied.
    View contentView = lf.inflate(R.layout.fragment_videos, null);
    viewPager = contentView.findViewById(R.id.fvideos_viewPager);
    tabLayout = contentView.findViewById(R.id.fvideos_smarttab);
    tabLayout.setOnTabClickListener(this::onTabClick);
    titleStub = contentView.findViewById(R.id.vs_title_layout);
    contentLayout = contentView.findViewById(R.id.rl_fragment_news_content);

    // The order matters: setupPageListener must come before initTabs, because refreshTabs calls
    // pageChangeListener.onPageSelected directly.
    setupPager();
    setupTabStyle();
    setupPageListener();
    initTabs();
    StatusBarUtils.applyStatusBar(AppEnvironment.get(),
            contentView.findViewById(com.norvarel.open.qu.upload.R.id.status_bar));

    visibleHelper.setOnVisibleChangeListener(isVisible -> reportFeedsShow(isVisible));
    return contentView;
  }

  private void onTabClick(int position) {
    reportTabEvent(position, "top_tab_click");
  }

  /**
   * Only the change to visible sends an event; becoming hidden reports nothing.
   */
  private static void reportFeedsShow(boolean visible) {
    if (visible) {
      com.zenlarex.open.common.report.EventReporter.newEvent().page("news_feeds").action("news_feeds_show").send();
    }
  }

  /**
   * Returns early, leaving topMenus null, if the model, the top-nav map or the entry is missing;
   * refreshTabs then does nothing. Example: with defaultSelected 5 and menu cids [3, 5, 7],
   * selectedIndex becomes 1. With no match it stays 0.
   */
  private void loadTopMenus() {
    BluePrintModel bluePrintModel = QkJsonReader.fromJson(BluePrintConfig.configJson, BluePrintModel.class);
    if (bluePrintModel == null) {
      return;
    }
    Map<String, TopMenuModel> topNav = bluePrintModel.getTopNav();
    if (topNav == null) {
      return;
    }

    // The same key is passed to TabFragmentPagerItems in setupPager and refreshTabs.
    int tid = 1010001;
    TopMenuModel topMenuModel = topNav.get(String.valueOf(tid));
    if (topMenuModel == null) {
      return;
    }
    this.topMenus = topMenuModel.getList();
    int defaultSelected = topMenuModel.getDefaultSelected();
    List<TopMenu> topMenus = topMenuModel.getList();
    // Assumes getList() is non-null once the entry exists.
    for (int i = 0; i < topMenus.size(); i++) {
      TopMenu topMenu = topMenus.get(i);
      if (topMenu.getCid() == defaultSelected) {
        selectedIndex = i;
        break;
      }
    }
  }

  /**
   * The view is built directly in onCreateView, so these base-class hooks return 0 or do nothing.
   */
  @Override
  protected int getLayoutId() {
    return 0;
  }

  @Override
  protected void initView() {
  }

  @Override
  protected void initData() {
  }

  /**
   * Initializes the pager
   * 初始化 Viewpager
   */
  private void setupPager() {
    // Installs a first adapter over an item list that has nothing added here; refreshTabs later
    // replaces both.
    Context context = getContext();
    TabFragmentPagerItems pagerItems = new TabFragmentPagerItems(context, 1010001);
    FragmentManager fm = getChildFragmentManager();
    this.pagerItems = pagerItems;
    pagerAdapter = new TabFragmentPagerItemAdapter(fm, pagerItems);
    viewPager.setAdapter(pagerAdapter);
    // Listeners are cleared before the tab layout is attached, so the only page listener left is
    // the one SmartTabLayout installs and forwards to TabPageChangeListener.
    viewPager.clearOnPageChangeListeners();
    tabView = new TabIndicatorView(getContext());
    // The custom tab view is set before setViewPager, which is when the tab layout builds its
    // tabs.
    tabLayout.setCustomTabView(tabView);
    tabLayout.setViewPager(viewPager);
  }

  /**
   * ViewPager change listen
   * viewPager 变化监听
   */
  private void setupPageListener() {
    pageChangeListener = new TabPageChangeListener();
    tabLayout.setOnPageChangeListener(pageChangeListener);
  }

  private class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * Lets the case where position 0 is selected while already at 0 report a selection event once.
     */
    private boolean initialReported = false;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Restyles tabs before updating selectedIndex, so the tab at the old selectedIndex is reset to
     * 18dp normal weight and the tab at position becomes 19dp bold. Example: a swipe from 0 to 2
     * restyles both tabs, sets selectedIndex to 2, reports "top_tab_selected" and recolours the
     * tabs.
     */
    @Override
    public void onPageSelected(int position) {
      TextView textView = (TextView) tabLayout.getTabAt(selectedIndex);
      if (topMenus != null && topMenus.size() != 0) {
        if (textView != null) {
          textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
          TextPaint paint = textView.getPaint();
          if (paint != null) {
            paint.setFakeBoldText(false);
            TextView textView2 = (TextView) tabLayout.getTabAt(position);
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            textView2.getPaint().setFakeBoldText(true);
          }
        }
        if (viewPager != null && selectedIndex != position) {
          selectedIndex = position;
          reportTabEvent(selectedIndex, "top_tab_selected");
          updateTabColors(selectedIndex);
          refreshPending = false;
          viewPager.post(new Runnable() {
            @Override
            public void run() {
            }
          });
        } else if (!initialReported && selectedIndex == 0) {
          reportTabEvent(selectedIndex, "top_tab_selected");
          initialReported = true;
        }
      }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
  }

  /**
   * 初始化Tab数据
   */
  private void initTabs() {
    refreshTabs();
  }

  /**
   * Does nothing without a host activity or a loaded menu list. Otherwise it rebuilds the pager
   * from topMenus and re-selects a tab.
   */
  private void refreshTabs() {
    if (hostActivity == null || topMenus == null) {
      return;
    }

    TabFragmentPagerItems pagerItems = new TabFragmentPagerItems(
            hostActivity, 1010001
    );

    for (int i = 0; i < topMenus.size(); i++) {
      final TopMenu topMenu = topMenus.get(i);
      if (topMenu == null) {
        continue;
      }

      // Each tab fragment gets its menu under "field_menu"; the same Bundle is stored on the pager
      // item.
      Bundle args = new Bundle();
      args.putParcelable("field_menu", topMenu);

      BaseTabFragment tabFragment = ITabFragmentService.INSTANCE.getTabFragment(
              topMenu, args, 1);

      pagerItems.add(new TabFragmentPagerItem(
              topMenu,
              tabFragment,
              args
      ));
      if (pagerAdapter != null) {
        pagerAdapter.getCachedFragment(i);
      }
    }


    // If no item was built, the existing adapter stays in place.
    if (pagerItems.isEmpty()) {
      return;
    }
    // The child fragment manager is only usable while the fragment is attached, so an unattached
    // fragment stops here.
    if (!isAdded()) {
      return;
    }
    FragmentManager fragmentManager = getChildFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();

    // 1. 解绑旧Fragment
    for (int i = 0; i < pagerAdapter.getCount(); i++) {
      Fragment oldFragment = pagerAdapter.getItem(i);
      if (oldFragment != null && !oldFragment.isDetached()) {
        transaction.detach(oldFragment);
      }
    }

    // 只有在 Activity 处于有效状态时才提交事务
    if (com.norvarel.framework.core.utils.ActivityUtils.isActivityAlive(hostActivity)
            && getActivity() != null && !getActivity().isFinishing() && !isRemoving()) {
      // commitAllowingStateLoss keeps a commit made after the activity saved its state from
      // throwing; the guards above skip the commit for a dying activity or a fragment being
      // removed.
      transaction.commitAllowingStateLoss();
    }

    // 2. 重新绑定新数据
    if (viewPager == null) {
      return;
    }
    this.pagerItems = pagerItems;
    pagerAdapter = new TabFragmentPagerItemAdapter(fragmentManager, pagerItems);

    viewPager.setAdapter(pagerAdapter);
    tabLayout.setViewPager(viewPager);

    // A channel id in the arguments overrides the default selection through findChannelIndex. When
    // that picks any tab but the first, the pending request on the given path is cancelled through
    // HttpHelper.
    if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("field_channel_id"))) {
      selectedIndex = findChannelIndex(getArguments().getString("field_channel_id"), topMenus);
      if (selectedIndex > 0) {
        HttpHelper.cancel("/content/getListKuaiLaiKan");
      }
    }

    // 3. 重置选中位置并刷新指示器
    viewPager.setCurrentItem(selectedIndex);
    pageChangeListener.onPageSelected(selectedIndex);
    updateTabColors(selectedIndex);
  }

  /**
   * Returns the index of the first menu whose cid equals the parsed id, or 0 when the list is null
   * or empty, nothing matches, or the id is not a number. Example: "7" with cids [3, 7] gives 1;
   * "abc" gives 0.
   */
  private int findChannelIndex(String cid, List<TopMenu> list) {
    int position = 0;
    try {
      int targetId = Integer.valueOf(cid);
      if (list != null && !list.isEmpty()) {
        for (int i = 0; i < list.size(); i++) {
          TopMenu topMenu = list.get(i);
          if (topMenu != null && topMenu.getCid() == targetId) {
            position = i;
            break;
          }
        }
      }
    } catch (Exception e) {
      position = 0;
    }
    return position;
  }

  @Override
  public void onClick(View v) {
  }

  /**
   * Updates visibility tracking, refreshes the cached member id (getMemberId must be non-null),
   * then applies any pending target channel.
   */
  @Override
  public void onResume() {
    super.onResume();
    visibleHelper.onResume();
    String currentMemberId = com.norvarel.cydarex.lib.UserDataProvider.getInstance().getUser(getActivity()).getMemberId();
    if (!currentMemberId.equals(memberId)) {
      memberId = currentMemberId;
    }
    applyTargetChannel();
  }

  @Override
  public void onPause() {
    super.onPause();
    visibleHelper.onPause();
  }

  @Override
  public void setArguments(@Nullable Bundle args) {
    // Applying right away lets new arguments switch the tab while the fragment is already showing.
    // Before that point the guards in applyTargetChannel make this a no-op.
    super.setArguments(args);
    applyTargetChannel();
  }

  /**
   * Runs only when visible, resumed, not hidden and with the pager built. Example:
   * field_target_cid 12 matching item 2 while item 0 is showing calls setCurrentItem(2), which
   * reaches onPageSelected.
   */
  private void applyTargetChannel() {
    if (!getUserVisibleHint()) {
      return;
    }
    if (isHidden() || !isResumed()) {
      return;
    }
    if (viewPager == null || pagerItems == null) {
      return;
    }
    Bundle bundle = this.getArguments();
    if (bundle == null) {
      return;
    }
    int targetCid = -1;
    if (bundle.containsKey("field_target_cid")) {
      targetCid = bundle.getInt("field_target_cid");
    }
    if (targetCid == -1) {
      return;
    }
    // The key is removed before the search, so each target is applied at most once even when no
    // item matches.
    bundle.remove("field_target_cid");
    for (int i = 0; i < pagerItems.size(); i++) {
      if (pagerItems.get(i).getMenu().getCid() == targetCid) {
        if (viewPager.getCurrentItem() != i) {
          viewPager.setCurrentItem(i);
        }
        break;
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(LoginOrLogoutEvent event) {
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    visibleHelper.onHiddenChanged();
    // The hidden state is passed on to the tracked child so it can react too.
    if (currentFragment != null) {
      currentFragment.onHiddenChanged(hidden);
    }
    // When shown again, any target channel set while hidden is applied.
    if (!hidden) {
      applyTargetChannel();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * Delegates to the current child only if it implements TabRefreshListener; otherwise nothing
   * happens.
   */
  @Override
  public void onTabRefresh() {
    TabRefreshListener fragment = FragmentUtils.cast(getCurrentFragment(), TabRefreshListener.class);

    if (fragment == null) {
      return;
    }

    fragment.onTabRefresh();
  }

  @Override
  public void onCleanAndRefresh() {
    TabRefreshListener fragment = FragmentUtils.cast(getCurrentFragment(), TabRefreshListener.class);
    if (fragment != null) {
      fragment.onCleanAndRefresh();
    }
  }

  private Fragment getCurrentFragment() {
    return getFragmentAt(selectedIndex);
  }

  /**
   * Returns null with no adapter, with an index out of range, or when the fragment is not added.
   * It prefers the adapter's cached fragment and falls back to getItem.
   */
  private Fragment getFragmentAt(int index) {
    if (pagerAdapter == null) {
      return null;
    }
    if (index < 0 || index >= pagerAdapter.getCount()) {
      return null;
    }
    Fragment fragment = pagerAdapter.getCachedFragment(index);
    if (fragment == null && selectedIndex < pagerAdapter.getCount()) {
      fragment = pagerAdapter.getItem(index);
    }
    // Only added fragments are returned, so callers never call into a child that is not attached.
    if (fragment == null || !fragment.isAdded()) {
      return null;
    }
    return fragment;
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
  }

  /**
   * This can run before the view exists, hence the viewPager check. When the fragment becomes
   * visible, the current child is told through onResumeFromOuterSide.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    visibleHelper.onUserVisibleHintChanged();
    if (isVisibleToUser && viewPager != null) {
      ICrazyTabFragment item = FragmentUtils.cast(getCurrentFragment(), ICrazyTabFragment.class);
      if (item != null) {
        item.onResumeFromOuterSide();
      }
    }
  }

  @NonNull
  @Override
  public VisibleState getVisibleState() {
    return visibleHelper;
  }

  /**
   * Delegates to the current child; false when it does not implement ChildFragmentQuery.
   */
  @Override
  public boolean query() {
    Fragment fragment = getCurrentFragment();
    if (fragment instanceof ChildFragmentQuery) {
      return ((ChildFragmentQuery) fragment).query();
    }
    return false;
  }

  /**
   * Uses the tab's text as "tab_name". If the tab is not a TextView, String.valueOf turns the null
   * into the string "null".
   */
  private void reportTabEvent(int position, String action) {
    HashMap<String, Object> params = new HashMap<>(1);
    CharSequence tabName = null;
    View tabView = tabLayout.getTabAt(position);
    if (tabView instanceof TextView) {
      TextView textView = (TextView) tabView;
      tabName = textView.getText();
    }
    params.put("tab_name", String.valueOf(tabName));
    com.zenlarex.open.common.report.EventReporter.newEvent().page("news_feeds").action(action).extras(params).send();
  }

  /**
   * Colours tab text, then sets the divider and selected-indicator colours.
   */
  private void setupTabStyle() {

    updateTabColors(selectedIndex);

    tabLayout.setDividerColors(getResources().getColor(com.norvarel.feed.news.R.color.blue));
    tabLayout.setSelectedIndicatorColors(getResources().getColor(com.norvarel.open.common.R.color.color_FF3A34));
  }

  /**
   * Gives the tab at position the dark colour and every other tab the grey one. Tabs are cast to
   * TextView, and any exception is caught and printed, so a styling failure does not crash the
   * screen.
   */
  void updateTabColors(int position) {
    try {
      if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
          TextView title = (TextView) tabLayout.getTabAt(i);
          if (i == position) {
            title.setTextColor(getResources().getColor(R.color.color_313332));
          } else {
            title.setTextColor(getResources().getColor(com.norvarel.feed.news.R.color.color_999C9B));
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
