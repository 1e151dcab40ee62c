/*
 * Drives a task-center screen: a header with login state, coin balance and withdrawal entry,
 * sign-in progress, a treasure box, a horizontal ad banner, and new-user and daily task lists.
 * When the fragment becomes visible, handleVisible asks the refresh layout to refresh; onRefresh,
 * registered as its listener, calls loadTaskCenterData, whose response goes to bindData, which
 * fills each section in turn. The parsed sign-in data, the two task lists shared with their
 * adapters, and the activity-scoped view model are kept in fields between loads. initViews must
 * run before any binding, because every bind step writes to the view fields it assigns. The
 * EventBus registration made in onCreate is removed in onDestroy.
 */
package com.zenlarex.cydarex.taskcenter.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.open.qbase.account.LoginEvent;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.norvarel.qkbase.main.TabRefreshListener;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.ui.refresh.CustomRefreshLayout;
import com.norvarel.cydarex.utils.TextViewUtils;
import com.norvarel.cydarex.utils.statusbar.StatusBarUtils;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.open.common.tracker.EventTracker;
import com.zenlarex.cydarex.content.visible.FragmentVisibleHelper;
import com.zenlarex.cydarex.elder.base.error.ErrorHandlingObserver;
import com.zenlarex.cydarex.elder.core.LoginManager;
import com.zenlarex.cydarex.elder.model.SignInProgressServerModel;
import com.zenlarex.cydarex.elder.ui.activity.SignDetailActivity;
import com.zenlarex.cydarex.elder.ui.activity.UserCenterActivity;
import com.zenlarex.cydarex.taskcenter.adapter.ExtraAdAdapter;
import com.zenlarex.cydarex.taskcenter.adapter.TaskListAdapter;
import com.zenlarex.cydarex.taskcenter.countdown.Countdown;
import com.zenlarex.cydarex.taskcenter.countdown.CountdownPresenter;
import com.zenlarex.cydarex.taskcenter.bean.ShowBalanceInfoNewBean;
import com.zenlarex.cydarex.taskcenter.bean.SignPopupInfo;
import com.zenlarex.cydarex.taskcenter.bean.TaskCenterBean;
import com.zenlarex.cydarex.taskcenter.bean.TaskCenterTaskBean;
import com.zenlarex.cydarex.taskcenter.treasurebox.TaskCenterTreasureBoxModel;
import com.zenlarex.cydarex.taskcenter.treasurebox.TaskTreasureBox;
import com.zenlarex.cydarex.taskcenter.treasurebox.TreasureBoxListener;
import com.zenlarex.cydarex.taskcenter.utils.TaskCenterLinearLayoutManager;
import com.zenlarex.cydarex.taskcenter.utils.TaskCenterUiHelper;
import com.zenlarex.cydarex.taskcenter.utils.TaskCenterUtils;
import com.zenlarex.cydarex.taskcenter.viewmodel.TaskCenterViewModel;
import com.zenlarex.cydarex.timerbiz.util.AccountUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskCenterFragment extends Fragment implements TabRefreshListener, OnRefreshListener {
    private CustomRefreshLayout refreshLayout;
    private TaskTreasureBox treasureBox;

    private TextView loginText;
    private TextView balanceText;
    private TextView rmbText;
    private TextView withdrawalText;
    private TextView newTaskTitleText;
    private TextView newTaskTimeText;
    private TextView signText;
    private TextView signNumText;
    private View signView;
    private NetworkImageView avatarView;

    private RecyclerView newTaskRecycler;
    private ImageView newTaskPlaceholder;
    private RecyclerView adRecycler;
    private ImageView adPlaceholder;
    private TextView dailyTaskText;
    private TextView dailyTaskTimeText;
    private View newTaskDivider;
    private View newTaskTitleView;
    private View dailyTaskDivider;
    private View dailyTaskView;
    private RecyclerView dailyTaskRecycler;
    private ImageView dailyTaskPlaceholder;

    private ExtraAdAdapter adBannerAdapter;
    private Countdown adBannerScrollHelper;
    private TaskListAdapter newTaskAdapter;
    private TaskListAdapter dailyTaskAdapter;
    /**
     * Same list instance the new-task adapter was built with; bindTaskLists edits it in place, so
     * this field must never be reassigned.
     */
    private List<TaskCenterTaskBean> newTaskList = new ArrayList<>();
    /**
     * Same list instance the daily-task adapter was built with; edited in place for the same
     * reason as newTaskList.
     */
    private List<TaskCenterTaskBean> dailyTaskList = new ArrayList<>();
    /**
     * Parsed from signInJson in bindData. When a response has no signIn object, it keeps the value
     * from the previous response.
     */
    private SignInProgressServerModel.SignInBean signInBean;
    /**
     * Raw sign-in JSON from the last response, passed unchanged as a string to SignDetailActivity.
     * It stays null until the first load succeeds.
     */
    private JsonObject signInJson;
    /**
     * Set in loadTaskCenterData from the activity's ViewModelProviders, so it is shared with any
     * other fragment of that activity. It stays null until the first load.
     */
    private TaskCenterViewModel viewModel;
    /**
     * Turns lifecycle and visibility callbacks into one visible/invisible signal, delivered to
     * handleVisible through the listener set at the end of initViews.
     */
    private final FragmentVisibleHelper visibleHelper = new FragmentVisibleHelper(this);

    public static TaskCenterFragment newInstance() {
        return new TaskCenterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onLoginOutEvent to receive LoginEvent posts; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_center, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        treasureBox = (TaskTreasureBox) view.findViewById(R.id.ad_view_banner);
        loginText = (TextView) view.findViewById(R.id.tvLogin);
        balanceText = (TextView) view.findViewById(R.id.tvBalance);
        rmbText = (TextView) view.findViewById(R.id.tvRmb);
        withdrawalText = (TextView) view.findViewById(R.id.tvWithdrawal);
        adRecycler = (RecyclerView) view.findViewById(R.id.rvAd);
        adPlaceholder = (ImageView) view.findViewById(R.id.rvAdPlaceholder);
        newTaskTitleText = (TextView) view.findViewById(R.id.tvNewTask);
        signText = (TextView) view.findViewById(R.id.tvSign);
        signView = view.findViewById(R.id.viewSign);
        signNumText = (TextView) view.findViewById(R.id.tvSignNum);
        avatarView = (NetworkImageView) view.findViewById(R.id.ivAvatar);
        newTaskTimeText = (TextView) view.findViewById(R.id.tvNewTaskTime);
        newTaskRecycler = (RecyclerView) view.findViewById(R.id.rvNewTask);
        newTaskPlaceholder = (ImageView) view.findViewById(R.id.rvNewTaskPlaceholder);
        dailyTaskText = (TextView) view.findViewById(R.id.tvDailyTask);
        dailyTaskTimeText = (TextView) view.findViewById(R.id.tvDailyTaskTime);
        newTaskDivider = view.findViewById(R.id.viewNewTaskDivider);
        newTaskTitleView = view.findViewById(R.id.viewNewTaskTitle);
        dailyTaskDivider = view.findViewById(R.id.viewDailyTaskDivider);
        dailyTaskView = view.findViewById(R.id.viewDailyTask);
        dailyTaskRecycler = (RecyclerView) view.findViewById(R.id.rvDailyTask);
        dailyTaskPlaceholder = (ImageView) view.findViewById(R.id.rvDailyTaskPlaceholder);


        refreshLayout = (CustomRefreshLayout) view.findViewById(R.id.taskcenter_swipe);
        refreshLayout.setOnRefreshListener(this);
        // Initial text until the first sign-in data arrives, where updateSignText replaces both
        // lines. The orange part is rendered through Html.fromHtml font colour tags.
        refreshLayout.setRefreshType(0);

        signText.setText(Html.fromHtml(String.format("今日签到得<font color='#FF722D'>%d</font>金币", 198)));
        signNumText.setText(Html.fromHtml(String.format("已签<font color='#FF722D'>%d</font>/30天", 0)));

        View statusBar = view.findViewById(com.norvarel.open.qu.upload.R.id.status_bar);
        // The cast assumes the status bar view sits in a LinearLayout; another parent type would
        // throw ClassCastException here.
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
        // Sizes the spacer to the system status bar height so the header content starts below it.
        ll.height = StatusBarUtils.getStatusBarHeight(getContext());
        statusBar.setLayoutParams(ll);


        adRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adBannerAdapter = new ExtraAdAdapter(getActivity(), R.layout.item_taskcenter_ad, null);
        // The countdown presenter is bound to the banner list and also given to the adapter as its
        // callback. onDestroy clears it.
        adBannerScrollHelper = new CountdownPresenter();
        adBannerScrollHelper.bind(adRecycler);
        adBannerAdapter.setCountdownCallback(adBannerScrollHelper);
        adRecycler.setAdapter(adBannerAdapter);
        newTaskRecycler.setLayoutManager(new TaskCenterLinearLayoutManager(getContext()));
        newTaskAdapter = new TaskListAdapter(R.layout.item_taskcenter_newtask, newTaskList, this);
        newTaskRecycler.setAdapter(newTaskAdapter);
        // Stops each task list from taking part in nested scrolling with its parent.
        newTaskRecycler.setNestedScrollingEnabled(false);
        dailyTaskRecycler.setLayoutManager(new TaskCenterLinearLayoutManager(getContext()));
        dailyTaskAdapter = new TaskListAdapter(R.layout.item_taskcenter_dailytask, dailyTaskList, this);
        dailyTaskRecycler.setAdapter(dailyTaskAdapter);
        dailyTaskRecycler.setNestedScrollingEnabled(false);

        signView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManager.isLoggedIn()) {
                    // If the user is logged in but no data has loaded yet, the tap does nothing
                    // and nothing is tracked.
                    if (signInJson != null) {
                        SignDetailActivity.start(v.getContext(), signInJson.toString());
                        new EventTracker.Builder()
                                .setEvent("taskcenter_sign_click")
                                .send();
                    }
                } else {
                    LoginManager.getInstance(v.getContext()).login(getActivity());
                }
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoManager.isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), UserCenterActivity.class);
                    TaskCenterFragment.this.startActivity(intent);
                } else {
                    LoginManager.getInstance(v.getContext()).login(getActivity());
                }

                // Login state is read again here, after the branch, so the tracked value is
                // whatever isLoggedIn returns at send time.
                new EventTracker.Builder()
                        .setEvent("taskcenter_avatar_click")
                        .putExtra("hasLogin", UserInfoManager.isLoggedIn() ? "1" : "0")
                        .send();
            }
        });

        withdrawalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskCenterUiHelper.openWithdrawPage(v.getContext());
                new EventTracker.Builder()
                        .setEvent("taskcenter_withdrawal_click")
                        .send();
            }
        });

        // Every visible signal leads to handleVisible; invisible signals are passed along but
        // ignored there.
        visibleHelper.setVisibleListener(visible -> handleVisible(visible));
    }

    /**
     * Each time the page becomes visible it tracks a page show, starts a refresh that reloads the
     * data, and re-applies the login header. The refresh runs before the header update, so the
     * header reflects the current login state while the reload is still in flight.
     */
    private void handleVisible(boolean visible) {
        if (visible) {
            new EventTracker.Builder()
                    .setEvent("taskcenter_page_show")
                    .putExtra("hasLogin", UserInfoManager.isLoggedIn() ? "1" : "0")
                    .send();
            startRefresh();
            updateLoginState();
        }
    }

    /**
     * Only switches which header views show. The withdrawal link is hidden for guests, while for
     * logged-in users its visibility is left to bindBalance, which depends on the coin count.
     */
    private void updateLoginState() {
        if (!UserInfoManager.isLoggedIn()) {
            loginText.setVisibility(View.VISIBLE);
            balanceText.setVisibility(View.GONE);
            withdrawalText.setVisibility(View.GONE);
            // A fresh listener is installed on every call while logged out; it replaces the
            // previous one.
            loginText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginManager.getInstance(v.getContext()).login(getActivity());
                    new EventTracker.Builder()
                            .setEvent("taskcenter_nologin_click")
                            .send();
                }
            });
        } else {
            loginText.setVisibility(View.GONE);
            balanceText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entry point for every task-center response. Stopping the refresh spinner comes first, so it
     * ends even when the response is null. The sign-in JSON is parsed once here, and the resulting
     * bean feeds the sign text, ad banner and popup steps. showSignPopup runs last so that every
     * section is already filled before another request can start.
     */
    private void bindData(TaskCenterBean taskCenterBean) {
        stopRefresh();
        if (taskCenterBean == null) {
            return;
        }
        signInJson = taskCenterBean.signIn;
        if (signInJson != null) {
            signInBean = new Gson().fromJson(signInJson.toString(), SignInProgressServerModel.SignInBean.class);
        }
        avatarView.asCircle().setPlaceHolderAndError(com.norvarel.open.common.R.drawable.ksad_photo_default_author_icon)
                .setBorderWidth(ScreenUtil.dp2px(1.0F)).setBorderColor(Color.WHITE).setImage(taskCenterBean.avatar);
        bindBalance(taskCenterBean.show_balance_info_new);
        updateSignText(signInBean);
        bindTreasureBox(taskCenterBean.treasure_box);
        bindExtraAd(signInBean);
        bindTaskLists(taskCenterBean);
        showSignPopup(signInBean);
    }

    /**
     * Shows the box only when its task list has at least one entry; a null model, null list or
     * empty list hides it. The listener is rebuilt on every bind.
     */
    private void bindTreasureBox(TaskCenterTreasureBoxModel task_list) {
        if (task_list != null && task_list.getTask_list() != null && task_list.getTask_list().size() > 0) {
            treasureBox.setVisibility(View.VISIBLE);
            treasureBox.setiOpenTreasureBox(new TreasureBoxListener() {
                @Override
                public void onOpened() {
                    loadTaskCenterData();
                }

                @Override
                public void onRefresh() {
                    // Ignores refresh requests while the fragment is hidden or not the visible
                    // tab, while the box itself is gone, or when there is no account token.
                    if (isHidden() || !getUserVisibleHint()) {
                        return;
                    }
                    if (treasureBox.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    // 列表是否登录
                    if (TextUtils.isEmpty(AccountUtil.getToken(getContext()))) {
                        return;
                    }
                    treasureBox.refreshData();
                }
            });
            treasureBox.setRefData(task_list);
        } else {
            treasureBox.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for a sign-in popup only when the user is logged in, sign-in data exists, and
     * getToday() is not 1.
     */
    private void showSignPopup(SignInProgressServerModel.SignInBean signInBean) {
        if (!UserInfoManager.isLoggedIn()) {
            return;
        }
        if (signInBean == null) {
            return;
        }
        if (signInBean.getToday() == 1) {
            return;
        }
        if (viewModel != null) {
            viewModel.loadSignPopup().subscribe(new ErrorHandlingObserver() {
                @Override
                public void onNext(@NonNull Object signPopupInfo) {
                    showPopup((SignPopupInfo) signPopupInfo);
                }

                public void showPopup(@NonNull SignPopupInfo signPopupInfo) {
                    // Each step of the chain down to video_ad_conf must be present; otherwise no
                    // dialog is shown and no reload happens.
                    if (signPopupInfo == null || signPopupInfo.popup_conf == null || signPopupInfo.popup_conf.video_ad_conf == null) {
                        return;
                    }
                    // The reload goes back through bindData and so through showSignPopup again,
                    // which makes another popup request only while getToday() is still not 1.
                    loadTaskCenterData();
                    SignSuccessDialogFragment fragment = SignSuccessDialogFragment.newInstance(signPopupInfo);
                    if (getFragmentManager() != null && !isDetached()) {
                        // commitAllowingStateLoss lets the dialog be added even after the host's
                        // state has been saved, where a plain commit would throw. The dialog lives
                        // in this fragment's child manager.
                        getChildFragmentManager().beginTransaction().add(fragment, "SignSuccessDialogFragment").commitAllowingStateLoss();
                    }
                }
            });
        }
    }

    private void startRefresh() {
        if (refreshLayout != null) {
            // On the SmartRefresh layout this shows the spinner and triggers the onRefresh
            // listener, which performs the actual load.
            refreshLayout.autoRefresh();
        }
    }

    private void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Logged-in users see tomorrow's amount, and guests see today's amount, falling back to 198
     * when getAmount() is null. For example, logged in with tomorrowAmount 200 and continuation 5,
     * the lines read "明日签到得200金币" and "已签5/30天".
     */
    private void updateSignText(SignInProgressServerModel.SignInBean signInBean) {
        if (signInBean == null) {
            return;
        }
        int continuation = signInBean.getContinuation();
        int amount = signInBean.getAmount() == null ? 198 : signInBean.getAmount().get_$1();
        int tomorrowAmount = signInBean.tomorrowAmount;
        if (UserInfoManager.isLoggedIn()) {
            signText.setText(Html.fromHtml(String.format("明日签到得<font color='#FF722D'>%d</font>金币", tomorrowAmount)));
        } else {
            signText.setText(Html.fromHtml(String.format("今日签到得<font color='#FF722D'>%d</font>金币", amount)));
        }
        signNumText.setText(Html.fromHtml(String.format("已签<font color='#FF722D'>%d</font>/30天", continuation)));
    }

    /**
     * The coin count is formatted by TaskCenterUtils, and the money value is rounded to two
     * decimals; for example, a balance of 0.5 shows "约0.50元". The withdrawal link shows only for a
     * positive coin count, so 0 coins hides it.
     */
    private void bindBalance(ShowBalanceInfoNewBean bean) {
        if (bean == null) {
            return;
        }
        String fmtCoins = TaskCenterUtils.formatNumber(bean.coins);
        TextViewUtils.setText(getContext(), balanceText, fmtCoins);
        rmbText.setText(String.format("约%.2f元", bean.balance));
        withdrawalText.setVisibility(bean.coins > 0 ? View.VISIBLE : View.GONE);
    }

    private void bindExtraAd(SignInProgressServerModel.SignInBean signInBean) {
        if (signInBean == null || signInBean.getExtraAd() == null) {
            return;
        }
        // An empty or missing ad list leaves the banner and placeholder as they were; this step
        // only ever reveals the banner.
        if (!TaskCenterUtils.isListEmpty(signInBean.getExtraAd().getExtraAdBeans())) {
            adBannerAdapter.setData(signInBean.getExtraAd().getExtraAdBeans());
            adRecycler.setVisibility(View.VISIBLE);
            adPlaceholder.setVisibility(View.GONE);
        }
    }

    /**
     * Each section is shown or hidden as a whole, depending on whether its bean is present. The
     * placeholders are hidden in both branches. When a bean is present but its task_list is empty,
     * the items from the previous load stay in the list and on screen.
     */
    private void bindTaskLists(TaskCenterBean taskCenterBean) {
        if (taskCenterBean == null) {
            return;
        }
        // novice task
        TaskCenterBean.TaskBean noviceTaskBean = taskCenterBean.novice_task;
        if (noviceTaskBean != null) {
            //show
            newTaskTitleView.setVisibility(View.VISIBLE);
            newTaskDivider.setVisibility(View.VISIBLE);
            newTaskRecycler.setVisibility(View.VISIBLE);
            newTaskPlaceholder.setVisibility(View.GONE);
            newTaskTitleText.setText(TaskCenterUtils.nullToEmpty(noviceTaskBean.title));
            newTaskTimeText.setText(TaskCenterUtils.nullToEmpty(noviceTaskBean.sub_title));
            // The subtitle view is hidden when the subtitle is null or empty, instead of showing
            // an empty line.
            newTaskTimeText.setVisibility(TextUtils.isEmpty(noviceTaskBean.sub_title) ? View.GONE : View.VISIBLE);
            if (!TaskCenterUtils.isListEmpty(noviceTaskBean.task_list)) {
                // Refilling the shared list in place keeps the adapter pointing at it, and
                // notifyDataSetChanged redraws every row.
                newTaskList.clear();
                newTaskList.addAll(noviceTaskBean.task_list);
                newTaskAdapter.notifyDataSetChanged();
            }
        } else {
            //hide
            newTaskTitleView.setVisibility(View.GONE);
            newTaskDivider.setVisibility(View.GONE);
            newTaskRecycler.setVisibility(View.GONE);
            newTaskPlaceholder.setVisibility(View.GONE);
        }
        // daily task
        TaskCenterBean.TaskBean dailyTaskBean = taskCenterBean.daily_task;
        if (dailyTaskBean != null) {
            dailyTaskText.setText(TaskCenterUtils.nullToEmpty(dailyTaskBean.title));
            dailyTaskTimeText.setText(TaskCenterUtils.nullToEmpty(dailyTaskBean.sub_title));
            dailyTaskTimeText.setVisibility(TextUtils.isEmpty(dailyTaskBean.sub_title) ? View.GONE : View.VISIBLE);
            //show
            dailyTaskView.setVisibility(View.VISIBLE);
            dailyTaskDivider.setVisibility(View.VISIBLE);
            dailyTaskRecycler.setVisibility(View.VISIBLE);
            dailyTaskPlaceholder.setVisibility(View.GONE);
            if (!TaskCenterUtils.isListEmpty(dailyTaskBean.task_list)) {
                dailyTaskList.clear();
                dailyTaskList.addAll(dailyTaskBean.task_list);
                // The daily adapter's release() is called before the redraw, and again in
                // onDestroy.
                dailyTaskAdapter.release();
                dailyTaskAdapter.notifyDataSetChanged();
            }
        } else {
            //hide
            dailyTaskView.setVisibility(View.GONE);
            dailyTaskDivider.setVisibility(View.GONE);
            dailyTaskRecycler.setVisibility(View.GONE);
            dailyTaskPlaceholder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(@android.support.annotation.NonNull RefreshLayout refreshLayout) {
        // Starts the network load and also schedules the spinner to stop after 2000 ms. The
        // spinner therefore ends even if no response ever reaches bindData, which stops it itself
        // on success.
        loadTaskCenterData();
        this.refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopRefresh();
            }
        }, 2000L);
    }

    public void loadTaskCenterData() {
        // Looked up again on every load from the host activity, so the view-model field reflects
        // the latest host.
        viewModel = ViewModelProviders.of(getActivity()).get(TaskCenterViewModel.class);
        if (viewModel != null) {
            viewModel.loadTaskCenter().subscribe(new ErrorHandlingObserver() {
                @Override
                public void onNext(@NonNull Object taskCenterBean) {
                    // The response can arrive after the view is destroyed; binding then would
                    // write to views no longer on screen, so it is dropped.
                    if (getView() == null) {
                        return;
                    }
                    bindData((TaskCenterBean) taskCenterBean);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause feed the visibility helper, which decides whether a visible or
        // invisible signal reaches handleVisible.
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
        visibleHelper.dispatchShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleHelper.dispatchHidden();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so the bus no longer holds this fragment.
        EventBus.getDefault().unregister(this);
        // Each component is null-checked because onDestroy can run without initViews having
        // created it.
        if (dailyTaskAdapter != null) {
            dailyTaskAdapter.release();
        }
        if (adBannerScrollHelper != null) {
            adBannerScrollHelper.clear();
        }
        if (adBannerAdapter != null) {
            adBannerAdapter.release();
        }
    }

    @Override
    public void onTabRefresh() {
        // Tab reselection reuses the same refresh path as becoming visible: the spinner is shown,
        // then onRefresh loads the data.
        startRefresh();
    }

    @Override
    public void onCleanAndRefresh() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOutEvent(LoginEvent loginEvent) {
        // Only event type 2 (logout) reloads the page and shows the guest header; other login
        // event types are ignored.
        if (loginEvent.type == 2) {
            // Reloads the data so that balance and sign-in sections match the current login state.
            startRefresh();
            updateLoginState();
        }
    }
}
