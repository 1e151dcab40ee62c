/*
 * Hosts the first tab: a container holding a news-tab child fragment, plus an animated reward
 * entry button. onCreate reads the category id that newInstance stored; onCreateView inflates the
 * layout, wires the button, attaches the child and registers the visibility listener. Resume,
 * pause, hidden and visibility-hint callbacks all go to one FragmentVisibleHelper, which
 * getVisibilityHelper also hands out.
 */
package com.zenlarex.cydarex.content.feed.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.norvarel.qkbase.main.BackPressHandler;
import com.norvarel.qkbase.view.fragment.BaseFragment;
import com.norvarel.cydarex.content.NewsTabFragment;
import com.norvarel.cydarex.content.app.ContentEnv;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.open.common.report.EventTracker;
import com.zenlarex.cydarex.content.visible.BaseVisibilityHelper;
import com.zenlarex.cydarex.content.visible.FragmentVisibleHelper;
import com.zenlarex.cydarex.content.visible.VisibilityHelperProvider;
import com.zenlarex.cydarex.elder.core.LoginManager;

/**
 * 首页tab
 */

public class FirstTabFragment extends BaseFragment implements BackPressHandler, VisibilityHelperProvider {

    /**
     * Stays -1 until onCreate, which needs the arguments Bundle from newInstance; getInt gives 0
     * if "cid" is absent.
     */
    private int categoryId = -1;

    private FrameLayout contentContainer;
    private Fragment childFragment = null;
    /**
     * Built with the fragment, so the helper already exists when onCreateView sets its listener
     * and when lifecycle callbacks arrive.
     */
    private final FragmentVisibleHelper visibleHelper = new FragmentVisibleHelper(this);

    private Fragment newsTabFragment;
    private NetworkImageView rewardsEnterView;

    /**
     * Create the fragment here rather than with the constructor, because onCreate reads the "cid"
     * value stored here.
     */
    public static FirstTabFragment newInstance(int cid) {
        FirstTabFragment fragment = new FirstTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cid", cid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        // The view is built in onCreateView below, which inflates fragment_first_tab itself.
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryId = getArguments().getInt("cid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_tab, container, false);
        contentContainer = (FrameLayout) view.findViewById(R.id.fl_content);
        rewardsEnterView = (NetworkImageView) view.findViewById(R.id.time_rewards_enter);
        // Glide.with(this) ties the GIF load to this fragment's lifecycle.
        Glide.with(this).asGif().load(R.mipmap.time_reward_enter).into(rewardsEnterView);
        rewardsEnterView.setOnClickListener(this::onTimeRewardClick);
        attachChildFragment();
        visibleHelper.setVisibleListener(FirstTabFragment::setRefreshing);
        return view;
    }

    private void onTimeRewardClick(View view) {
        // Logs the click for every user, then opens the withdraw page only when logged in;
        // otherwise it starts login and opens nothing.
        new EventTracker.Builder().setPage("mai_activity_first_tab")
            .setEvent("time_reward_enter_click").send();
        if (UserInfoManager.isLoggedIn()) {
            Intent intent = new Intent();
            // The intent has data only and no component, so it is resolved by whatever handles the
            // qruntime scheme: the QRuntime web container.
            intent.setData(Uri.parse("qruntime://app.example?action=web&mode=normal&full_screen=1&show_bar=0&url=" +
                "https://withdraw.example/withdraw/interval.html"));
            startActivity(intent);
        } else {
            LoginManager.getInstance(view.getContext()).login(getActivity());
        }
    }

    /**
     * Used as the visibility listener; only a true value sends the show event, and false is
     * ignored.
     */
    static private void setRefreshing(boolean refreshing) {
        if (refreshing) {
            EventTracker.builder().setPage("video_feeds").setEvent("video_feeds_show").send();
        }
    }

    /**
     * Always builds a fresh NewsTabFragment with label cid 255, not categoryId, and replaces
     * whatever occupies fl_content.
     */
    private void attachChildFragment() {
        newsTabFragment = new NewsTabFragment();
        final Bundle args = new Bundle();
        args.putInt("field_label_cid", 255);

        newsTabFragment.setArguments(args);

        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // cost of the change being lost if that state is restored.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_content, newsTabFragment)
                .commitAllowingStateLoss();
    }

    public void saveState() {
        // newsTabFragment is null until onCreateView has attached the child.
        ContentEnv.refreshTab(newsTabFragment);
    }

    @Override
    public boolean handleBackPress() {
        // Never consumes the back press, leaving it to the host.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause tell the helper that the tab became visible or invisible to the user.
        visibleHelper.onUserVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        visibleHelper.onUserInvisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // dispatchShown is called for both values of hidden; the flag itself is passed only to
        // childFragment, and only when that is set.
        visibleHelper.dispatchShown();
        if (childFragment != null) {
            childFragment.onHiddenChanged(hidden);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // dispatchHidden is called whatever isVisibleToUser is.
        visibleHelper.dispatchHidden();
    }

    @NonNull
    @Override
    public BaseVisibilityHelper getVisibilityHelper() {
        return visibleHelper;
    }
}
