/*
 * Hosts the video section's top tab bar and a ViewPager of child feed fragments. At view creation
 * it reads the top navigation JSON from BlueprintConfig and takes the menu list and default tab
 * for page id 1010002. It then builds a VideosTabItem per menu, installs a fresh pager adapter and
 * selects the starting tab. PageChangeListener keeps selectedIndex, tab text style and colors in
 * step and refreshes the newly selected child. Refresh, back press and visibility calls are
 * forwarded to the child at selectedIndex. A field_target_cid argument lets callers jump to a tab
 * once the fragment is visible and resumed.
 */
package com.zenlarex.cydarex.content.feed.videos;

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
import com.norvarel.framework.core.utils.ActivityUtils;
import com.norvarel.qkbase.login.LoginOrLogoutEvent;
import com.norvarel.qkbase.main.BackPressHandler;
import com.norvarel.qkbase.main.TabRefreshListener;
import com.norvarel.qkbase.main.blueprint.model.BluePrintModel;
import com.norvarel.qkbase.main.blueprint.model.TopMenu;
import com.norvarel.qkbase.main.blueprint.model.TopMenuModel;
import com.norvarel.qkbase.view.fragment.BaseFragment;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.objectreader.object.QkJsonReader;
import com.norvarel.cydarex.utils.statusbar.StatusBarUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.open.common.track.EventTracker;
import com.zenlarex.qkbase.main.blueprint.BlueprintConfig;
import com.zenlarex.cydarex.content.app.AppContextHolder;
import com.zenlarex.cydarex.content.base.service.FragmentProvider;
import com.zenlarex.cydarex.content.base.service.ICrazyTabFragment;
import com.zenlarex.cydarex.content.base.service.TabFragmentCallback;
import com.zenlarex.cydarex.content.feed.util.FragmentUtil;
import com.zenlarex.cydarex.content.service.ITabFragmentService;
import com.zenlarex.cydarex.content.tab.TabViewCreator;
import com.zenlarex.cydarex.content.view.MainTabViewPager;
import com.zenlarex.cydarex.content.visible.BaseVisibilityHelper;
import com.zenlarex.cydarex.content.visible.FragmentVisibleHelper;
import com.zenlarex.cydarex.content.visible.VisibilityHelperProvider;
import com.zenlarex.cydarex.report.ReportHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route("qkan://app/fragment/videos_fragment")
public class VideosFragment extends BaseFragment implements View.OnClickListener, TabRefreshListener, BackPressHandler, VisibilityHelperProvider {

    MainTabViewPager viewPager;
    SmartTabLayout tabLayout;
    ViewStub titleStub;
    LinearLayout newsContent;


    private TabFragmentPagerItems pagerItems;
    private TabFragmentPagerItemAdapter pagerAdapter;

    private int selectedIndex;
    private String memberId;

    private List<TopMenu> topMenus;

    private PageChangeListener pageListener;

    private TabViewCreator tabView;

    private Fragment currentFragment = null;

    private final FragmentVisibleHelper visibleHelper = new FragmentVisibleHelper(this);

    private boolean isSwitching = false;
    /**
     * The view is inflated in onCreateView, so no layout id is given here.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews() {

    }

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the container's context, so container must be non-null.
        LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());

        // Paired with the unregister in onDestroyView, giving one registration per created view.
        EventBus.getDefault().register(this);

        // Kept so onResume can compare it with the current member id.
        memberId = UserManager.getInstance().getUserInfo(getActivity()).getMemberId();
        // Must run before setupTabLayout and loadTabs, which read topMenus and selectedIndex.
        loadTopMenus();

        View fragmentView = layoutInflater.inflate(R.layout.fragment_videos, null);

        viewPager = (MainTabViewPager) fragmentView.findViewById(R.id.fvideos_viewPager);
        tabLayout = (SmartTabLayout) fragmentView.findViewById(R.id.fvideos_smarttab);
        tabLayout.setOnTabClickListener(this::onTabClick);
        titleStub = (ViewStub) fragmentView.findViewById(R.id.vs_title_layout);
        newsContent = (LinearLayout) fragmentView.findViewById(R.id.rl_fragment_news_content);

        // setupPageListener must precede loadTabs, because buildTabs calls
        // pageListener.onPageSelected directly at its end.
        setupPager();
        setupTabLayout();
        setupPageListener();
        loadTabs();


        StatusBarUtils.addStatusBarHeightPadding(AppContextHolder.AppContextWrapper.getWrapper(),
                fragmentView.findViewById(com.norvarel.open.qu.upload.R.id.status_bar));
        // Only a change to visible sends the video_feeds_show event.
        visibleHelper.setVisibleListener(VideosFragment::reportShow);
        return fragmentView;
    }

    private void onTabClick(int position) {
        reportTabSelect(position, "top_tab_click");
    }

    private static void reportShow(boolean isVisible) {
        if (isVisible) {
            EventTracker.builder().setPage("video_feeds").setEvent("video_feeds_show").send();
        }
    }

    /**
     * Any missing level (unparsable JSON, no top nav, no entry for 1010002) leaves topMenus null
     * and selectedIndex unchanged, and buildTabs then does nothing.
     */
    private void loadTopMenus() {
        String jsonData = BlueprintConfig.topNavJson;
        BluePrintModel bluePrintModel = QkJsonReader.fromJson(jsonData, BluePrintModel.class);
        if (bluePrintModel == null) {
            return;
        }

        Map<String, TopMenuModel> model = bluePrintModel.getTopNav();
        if (model == null) {
            return;
        }

        String PAGE_ID = String.valueOf(1010002);
        TopMenuModel topMenuModel = model.get(PAGE_ID);
        if (topMenuModel == null) {
            return;
        }

        topMenus = topMenuModel.getList();

        int defaultSelected = topMenuModel.getDefaultSelected();
        List<TopMenu> menus = topMenuModel.getList();

        // With default 1000 and cids [1, 1000], selectedIndex becomes 1; if no cid matches, it
        // keeps its previous value.
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).getCid() == defaultSelected) {
                selectedIndex = i;
                break;
            }
        }
    }

    /**
     * Installs an empty page list so the tab layout is bound to a pager before the real tabs
     * exist; buildTabs later replaces both items and adapter.
     */
    private void setupPager() {

        Context context = getContext();
        int childId = 1010002;
        final TabFragmentPagerItems pages = new TabFragmentPagerItems(context, childId);

        final FragmentManager fragmentManager = getChildFragmentManager();
        pagerItems = pages;
        pagerAdapter = new TabFragmentPagerItemAdapter(fragmentManager, pagerItems);

        viewPager.setAdapter(pagerAdapter);
        viewPager.clearOnPageChangeListeners();

        Context context1 = getContext();
        tabView = new TabViewCreator(context1);
        tabLayout.setCustomTabView(tabView);
        tabLayout.setViewPager(viewPager);
    }

    private void setupPageListener() {
        pageListener = new PageChangeListener();
        tabLayout.setOnPageChangeListener(pageListener);
    }

    private void loadTabs() {
        buildTabs();
    }

    /**
     * Builds one tab per non-null menu, each with a bundle holding the menu under field_menu and a
     * fragment provider from ITabFragmentService.
     */
    private void buildTabs() {
        if (activity == null || topMenus == null)
            return;

        final TabFragmentPagerItems newVersionItems = new TabFragmentPagerItems(activity, 1010002);

        for (int i = 0; i < topMenus.size(); i++) {

            TopMenu each = topMenus.get(i);
            if (each == null) {
                continue;
            }

            Bundle newsBundle = new Bundle();
            newsBundle.putParcelable("field_menu", each);


            FragmentProvider fragment = ITabFragmentService.INSTANCE.getTabFragment(each, newsBundle, 2);
            VideosTabItem tabItem = new VideosTabItem(each, fragment, newsBundle);

            if (each.getCid() == 1000) {
                ReportHelper.reportEventWithThreeValues(2001, 803, String.valueOf(each.getCid()), null, null);
            }

            newVersionItems.add(tabItem);


            if (pagerAdapter != null) {
                pagerAdapter.getCachedFragment(i);
            }
        }


        if (newVersionItems.isEmpty()) {
            return;
        }
        if (!isAdded()) {
            return;
        }

        //cache manage, keep in memory
        final FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment eachFragment = pagerAdapter.getItem(i);
            if (eachFragment == null || eachFragment.isDetached()) {
                continue;
            }
            transaction.detach(eachFragment);
        }

        // Commits only while the activity is alive and this fragment is not being removed;
        // commitAllowingStateLoss allows the commit even after state has been saved.
        if (ActivityUtils.isActivityAlive(activity)
                && getActivity() != null
                && !getActivity().isFinishing()
                && !isRemoving()) {
            transaction.commitAllowingStateLoss();
        }

        if (viewPager == null) {
            return;
        }

        // The new items get a new adapter, which is rebound to both the pager and the tab layout
        // so tabs and pages match.
        pagerItems = newVersionItems;
        pagerAdapter = new TabFragmentPagerItemAdapter(fragmentManager, pagerItems);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);

        //添加选中列表的选择
        if (getArguments() != null) {
            if (!TextUtils.isEmpty(getArguments().getString("field_channel_id"))) {
                selectedIndex = findTabIndex(getArguments().getString("field_channel_id"), topMenus);

                if (selectedIndex > 0) {
                    HttpHelper.cancel("/content/getListKuaiLaiKan");
                }
            }
        }

        //刷新指定position 页面
        viewPager.setCurrentItem(selectedIndex);
        // Invoked directly so tab styling and the first-selection report run for the starting tab
        // whether or not the pager dispatches a selection itself.
        pageListener.onPageSelected(selectedIndex);
        updateTabColors(selectedIndex);

    }

    /**
     * Parses targetId as an int and returns the position of the first non-null menu with that cid.
     * Non-numeric input, an empty or null list, or no match all yield 0, the first tab. Example:
     * "1000" with cids [5, 1000] gives 1.
     */
    private int findTabIndex(String targetId, List<TopMenu> topMenuList) {
        try {
            int temp = Integer.valueOf(targetId);

            if (topMenuList == null || topMenuList.isEmpty()) {
                return 0;
            }

            for (int i = 0; i < topMenuList.size(); i++) {
                TopMenu each = topMenuList.get(i);
                if (each == null) {
                    continue;
                }

                if (each.getCid() == temp) {
                    return i;
                }
            }
        } catch (Exception e) {
            return 0;
        }

        return 0;
    }


    @Override
    public void onClick(View view) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginOrLogoutEvent event) {

    }

    @Override
    public void onResume() {
        super.onResume();
        visibleHelper.onUserVisible();

        // Re-reads the member id on every resume and stores it when it differs from the remembered
        // one.
        String newMemberId = UserManager.getInstance().getUserInfo(getActivity()).getMemberId();
        if (!newMemberId.equals(memberId)) {
            memberId = newMemberId;
        }
        tryScrollToTarget();
    }

    @Override
    public void onPause() {
        super.onPause();
        visibleHelper.onUserInvisible();
    }

    @Override
    public void setArguments(@Nullable Bundle bundle) {
        super.setArguments(bundle);
        tryScrollToTarget();
    }

    /**
     * Runs from onResume, setArguments and onHiddenChanged(false), so whichever call comes when
     * the fragment is visible, shown, resumed and has its pager built performs the jump. The key
     * is removed once read, so one request moves the pager at most once, even when no tab has that
     * cid.
     */
    private void tryScrollToTarget() {
        if (!getUserVisibleHint() || isHidden() || !isResumed()) {
            return;
        }
        if (viewPager == null || pagerItems == null) {
            return;
        }
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        int targetCatId = -1;
        if (bundle.containsKey("field_target_cid")) {
            targetCatId = bundle.getInt("field_target_cid");
        }
        if (targetCatId == -1) {
            return;
        }
        bundle.remove("field_target_cid");
        //如果已经接到了目标切换模式
        for (int i = 0; i < pagerItems.size(); i++) {
            VideosTabItem tabItem = pagerItems.get(i);
            if (tabItem.getMenu().getCid() == targetCatId) {
                if (viewPager.getCurrentItem() != i)
                    viewPager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visibleHelper.dispatchShown();
        if (currentFragment != null) {
            currentFragment.onHiddenChanged(hidden);
        }
        if (!hidden) {
            tryScrollToTarget();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * The parameter is not read. If the current child implements TabFragmentCallback, it receives
     * the menu at selectedIndex and is asked to refresh.
     */
    public void setRefreshing(boolean refreshing) {

        TabFragmentCallback fragmentCallback = FragmentUtil.getFragmentOfType(getCurrentFragment(), TabFragmentCallback.class);
        if (fragmentCallback != null) {
            fragmentCallback.bindTopMenu(topMenus.get(selectedIndex));
            fragmentCallback.refreshTab();
        }
    }

    /**
     * The 2001/301 tab_refresh click is reported with the selected menu's cid only when a child
     * handled the refresh.
     */
    @Override
    public void onTabRefresh() {
        TabRefreshListener refreshListener = FragmentUtil.getFragmentOfType(getCurrentFragment(), TabRefreshListener.class);

        if (refreshListener == null) {
            return;
        }

        refreshListener.onTabRefresh();
        ReportHelper.reportClickEvent(2001, 301, String.valueOf(topMenus.get(selectedIndex).getCid()), "tab_refresh");
    }

    @Override
    public void onCleanAndRefresh() {
        TabRefreshListener refreshListener = FragmentUtil.getFragmentOfType(getCurrentFragment(), TabRefreshListener.class);
        if (refreshListener != null) {
            refreshListener.onCleanAndRefresh();
        }
    }

    private Fragment getCurrentFragment() {
        return getFragmentAt(selectedIndex);
    }

    /**
     * Prefers the adapter's cached fragment and falls back to getItem when none is cached. Only a
     * fragment that is currently added is returned; otherwise null, which every caller treats as
     * having no child to forward to.
     */
    private Fragment getFragmentAt(int index) {

        if (pagerAdapter == null) {
            return null;
        }

        if (index < 0 || index >= pagerAdapter.getCount()) {
            return null;
        }

        Fragment candidateFragment = pagerAdapter.getCachedFragment(index);
        if (candidateFragment == null && selectedIndex < pagerAdapter.getCount()) {
            candidateFragment = pagerAdapter.getItem(index);
        }

        if (candidateFragment != null && candidateFragment.isAdded()) {
            return candidateFragment;
        }

        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * When this fragment becomes visible after its pager exists, the current child is notified
     * through onResumeFromOuterSide if it implements ICrazyTabFragment.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleHelper.dispatchHidden();
        if (isVisibleToUser && viewPager != null) {
            ICrazyTabFragment fragment = FragmentUtil.getFragmentOfType(getCurrentFragment(), ICrazyTabFragment.class);
            if (fragment != null) {
                fragment.onResumeFromOuterSide();
            }
        }
    }

    @NonNull
    @Override
    public BaseVisibilityHelper getVisibilityHelper() {
        return visibleHelper;
    }

    /**
     * Returns false when there is no child or it does not handle back presses, leaving the press
     * to the caller.
     */
    @Override
    public boolean handleBackPress() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BackPressHandler) {
            return ((BackPressHandler) fragment).handleBackPress();
        }
        return false;
    }

    /**
     * The tab name is the tab view's text; a missing or non-TextView tab yields the string "null"
     * through String.valueOf.
     */
    private void reportTabSelect(int position, String event) {
        HashMap<String, String> extra = new HashMap<>(1);
        View view = tabLayout.getTabAt(position);
        String tab_name = String.valueOf(view instanceof TextView ? ((TextView) view).getText() : null);
        extra.put("tab_name", tab_name);
        EventTracker.builder().setPage("video_feeds").setEvent(event).setExtras(extra).send();
    }

    private void setupTabLayout() {
        updateTabColors(selectedIndex);
        tabLayout.setDividerColors(getResources().getColor((com.norvarel.feed.news.R.color.blue)));
        tabLayout.setSelectedIndicatorColors(getResources().getColor(com.norvarel.open.common.R.color.color_FF3A34));
    }

    /**
     * Runs the tab side effects of a page change; firstSelectionDone makes sure the initial
     * selection of tab 0 is reported once.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private boolean firstSelectionDone;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Fetched before selectedIndex is updated, so this is the previously selected tab. It
            // goes back to 18dip regular text, while the new tab gets 19dip fake bold.
            TextView view = (TextView) tabLayout.getTabAt(selectedIndex);
            if (topMenus == null || topMenus.size() == 0) {
                return;
            }

            if (view != null) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
                TextPaint tp = view.getPaint();
                if (tp != null) {
                    tp.setFakeBoldText(false);
                    TextView view1 = (TextView) tabLayout.getTabAt(position);
                    view1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19.0f);
                    TextPaint tp1 = view1.getPaint();
                    tp1.setFakeBoldText(true);
                }
            }

            if (viewPager != null && selectedIndex != position) {
                selectedIndex = position;

                reportTabSelect(selectedIndex, "top_tab_selected");

                updateTabColors(selectedIndex);
                isSwitching = false;
                // Posted to the pager's queue so the child refresh runs after the current
                // selection dispatch has finished.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        setRefreshing(false);
                    }
                });
            } else if (!firstSelectionDone && selectedIndex == 0) {
                reportTabSelect(selectedIndex, "top_tab_selected");
                firstSelectionDone = true;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Colors the selected tab dark and every other tab grey; any exception while doing so is
     * printed and swallowed.
     */
    void updateTabColors(int selectedIndex1) {
        try {
            if (viewPager != null && viewPager.getAdapter() != null
                    && viewPager.getAdapter().getCount() > 0) {
                for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
                    TextView view = (TextView) tabLayout.getTabAt(i);
                    if (i == selectedIndex1) {
                        view.setTextColor(getResources().getColor((R.color.color_313332)));
                    } else {
                        view.setTextColor(getResources().getColor(com.norvarel.feed.news.R.color.color_999C9B));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
