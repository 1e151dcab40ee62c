/*
 * Binds task-center tasks as rows with title, progress, reward and an action button styled by
 * status: 0 go, 1 claim, 2 done, 3 wait ttl seconds. A tap first requires login; then status 0
 * routes by gotoStr and status 1 claims coins through TaskCenterViewModel. Both paths can end in
 * fragment.loadTaskCenterData to refresh the list. For status 3 with a positive ttl, a per-key
 * TaskCenterCountDown counts ttl down and switches the task to status 0 at zero, redrawing the
 * whole list. These timers are kept in countdownTimers, and release stops them all.
 */
package com.zenlarex.cydarex.taskcenter.adapter;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.open.biz.login.ui.LoginLauncher;
import com.norvarel.open.biz.login.ui.base.LoginParams;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.norvarel.cydarex.taskcenter.sdk.service.BiddingListener;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.open.common.report.EventTracker;
import com.zenlarex.cydarex.core.ActivityStack;
import com.zenlarex.cydarex.elder.base.error.ErrorHandlingObserver;
import com.zenlarex.cydarex.taskcenter.ad.SignVideoAdManager;
import com.zenlarex.cydarex.taskcenter.bean.TaskCenterGetCoinBean;
import com.zenlarex.cydarex.taskcenter.bean.TaskCenterTaskBean;
import com.zenlarex.cydarex.taskcenter.fragment.TaskCenterFragment;
import com.zenlarex.cydarex.taskcenter.utils.TaskCenterCountDown;
import com.zenlarex.cydarex.taskcenter.utils.TaskCenterUiHelper;
import com.zenlarex.cydarex.taskcenter.utils.TaskCenterUtils;
import com.zenlarex.cydarex.taskcenter.viewmodel.TaskCenterViewModel;

import io.reactivex.annotations.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskListAdapter extends BaseQuickAdapter {
    /**
     * Keyed by item.key; rebinding the same key stops the old timer before storing the new one, so
     * each key has at most one live timer, and stopped timers stay in the map.
     */
    Map<String, TaskCenterCountDown> countdownTimers = new HashMap<>();
    /**
     * Used to reload task data after a claim or a rewarded ad; both places check it for null.
     */
    private final TaskCenterFragment fragment;

    public TaskListAdapter(int layoutResId, @Nullable List data, TaskCenterFragment fragment) {
        super(layoutResId, data);
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Forces wrap-content height on every bind, whatever height the item layout or a recycled
        // view had.
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item must be a TaskCenterTaskBean; the raw adapter type accepts any Object, and
        // any other type throws ClassCastException here.
        bindTask(helper, (TaskCenterTaskBean) item);
    }

    protected void bindTask(BaseViewHolder helper, final TaskCenterTaskBean item) {
        ((TextView) helper.getView(R.id.tvTitle)).setText(item.title);
        ((TextView) helper.getView(R.id.tvSubTitle)).setText(item.sub_title);
        TextView tvReward = (TextView) helper.getView(R.id.tvReward);
        TextView tvProgress = (TextView) helper.getView(R.id.tvProgress);
        // Progress views are optional in the layout, so layouts without them still bind.
        if (tvProgress != null) {
            // Renders value over max with the value in a highlighted colour; e.g. 3 of 5 becomes a
            // coloured "3" followed by "/5".
            tvProgress.setText(Html.fromHtml(String.format("<font color='#F98D00'>%d</font>/%d", item.progress_value, item.progress_max)));
        }

        SeekBar seekBar = (SeekBar) helper.getView(R.id.seekbar);
        if (seekBar != null) {
            seekBar.setMax(item.progress_max);
            seekBar.setProgress(item.progress_value);
            // Disabled so the bar only displays progress and cannot be dragged.
            seekBar.setEnabled(false);
            // API 22 OPPO devices get a separate progress drawable, and the done button does the
            // same below.
            if (Build.VERSION.SDK_INT == 22 && DeviceUtils.isOppo()) {
                seekBar.setProgressDrawable(ContextCompat.getDrawable(App.get(), R.drawable.taskcenter_progress_dailytask_oppo5p1));
            } else {
                seekBar.setProgressDrawable(ContextCompat.getDrawable(App.get(), R.drawable.taskcenter_progress_dailytask));
            }
        }
        tvReward.setText(TaskCenterUtils.nullToEmpty(item.coin_title));
        // Hidden when coin is zero or less, even if coin_title has text.
        tvReward.setVisibility(item.coin > 0 ? View.VISIBLE : View.GONE);
        final TextView tvGo = (TextView) helper.getView(R.id.tvGo);
        // Tags the button with the bound item so the countdown tick can tell whether this view
        // still shows the same task after recycling.
        tvGo.setTag(R.id.tvGo, item);
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out tap opens login instead of acting on the task.
                if (!UserInfoManager.isLoggedIn()) {
                    LoginParams params = new LoginParams();
                    LoginLauncher.getInstance().login(v.getContext(), params);
                    return;
                }
                onTaskClick(v, item);
            }
        });
        // Sent on every bind, including each rebind caused by a finished countdown's
        // notifyDataSetChanged.
        new EventTracker.Builder().setEvent("taskcenter_task_show")
                .putExtra("key", item.key)
                .putExtra("status", item.status + "")
                .send();
        if (item.status == 0) {
            tvGo.setText("" + item.button);
            tvGo.setTextColor(Color.parseColor("#FFFFFF"));
            tvGo.setBackgroundResource(R.drawable.bg_taskcenter_task_status_0);
            tvGo.setVisibility(View.VISIBLE);
        } else if (1 == item.status) {
            tvGo.setText("立即领取");
            tvGo.setTextColor(Color.parseColor("#B76A00"));
            tvGo.setBackgroundResource(R.drawable.bg_taskcenter_task_status_1);
            tvGo.setVisibility(View.VISIBLE);
        } else if (2 == item.status) {
            tvGo.setText("已完成");
            if (Build.VERSION.SDK_INT == 22 && DeviceUtils.isOppo()) {
                tvGo.setTextColor(Color.parseColor("#FFFFFF"));
                tvGo.setBackgroundResource(R.drawable.bg_taskcenter_task_status_2_oppo5p1);
            } else {
                tvGo.setTextColor(Color.parseColor("#D6D6D6"));
                tvGo.setBackgroundResource(R.drawable.bg_taskcenter_task_status_2);
            }
            tvGo.setVisibility(View.VISIBLE);
        } else if (3 == item.status) {
            // Hidden until a positive ttl and a logged-in user are confirmed below.
            tvGo.setVisibility(View.GONE);
            tvGo.setTextColor(Color.parseColor("#FF6729"));
            tvGo.setBackgroundResource(R.drawable.bg_taskcenter_task_status_3);
            // With no time left the button stays hidden and no timer starts.
            if (item.ttl <= 0) {
                return;
            }
            if (UserInfoManager.isLoggedIn()) {
                tvGo.setVisibility(View.VISIBLE);
                // ttl is shown as a number on the first line; e.g. ttl 45 shows "45" above "后再领".
                tvGo.setText(String.format("%d\n后再领", item.ttl));
                TaskCenterCountDown countDown = countdownTimers.get(item.key);
                if (countDown != null) {
                    countDown.stop();
                }
                // Each onTick takes one from ttl, whatever millisUntilFinished reports.
                countDown = TaskCenterCountDown.start(1000, 1000, new TaskCenterCountDown.CountDownTickListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // E.g. ttl 2: the first tick shows 1; the next reaches 0, sets status 0,
                        // stops the timer and redraws every row, so the button then shows
                        // item.button.
                        item.ttl = item.ttl - 1;
                        if (item.ttl <= 0) {
                            item.ttl = 0;
                            item.status = 0;
                            // Looks up the timer now stored for this key, which is this one unless
                            // a later bind has replaced it.
                            TaskCenterCountDown countDown = countdownTimers.get(item.key);
                            if (countDown != null) {
                                countDown.stop();
                            }
                            notifyDataSetChanged();
                        }
                        // ttl keeps counting while the task is off screen, but text is written
                        // only while the button still shows this item.
                        if (tvGo.getTag(R.id.tvGo) == item) {
                            tvGo.setText(String.format("%d\n后再领", item.ttl));
                        }
                    }
                });
                countdownTimers.put(item.key, countDown);
            }
        }
    }

    /**
     * Stops every timer but leaves the map entries in place.
     */
    public void release() {
        if (countdownTimers != null) {
            for (Map.Entry<String, TaskCenterCountDown> entry : countdownTimers.entrySet()) {
                TaskCenterCountDown countDown = entry.getValue();
                if (countDown != null) {
                    countDown.stop();
                }
            }
        }
    }


    private void onTaskClick(View v, TaskCenterTaskBean item) {

        // Only statuses 0 and 1 act; taps on 2 or 3 still send the click event with the current
        // status.
        if (item.status == 0) {
            routeTask(v.getContext(), item);
        } else if (1 == item.status) {
            // The view's context must be a FragmentActivity for this cast to succeed.
            claimCoin((FragmentActivity) v.getContext(), item);
        } else if (2 == item.status) {

        } else if (3 == item.status) {
        }
        new EventTracker.Builder().setEvent("taskcenter_task_click")
                .putExtra("key", item.key)
                .putExtra("status", item.status + "")
                .send();
    }

    private void showRewardAd(TaskCenterTaskBean item) {
        // On reward the task is completed by key and the list reloaded; failure and close do
        // nothing.
        SignVideoAdManager.getInstance().startVideoAd(item.adSlotId, item.sceneId, new BiddingListener() {
            @Override
            public void onReward() {
                SignVideoAdManager.getInstance().completeTask(item.key,()-> refreshTasks());
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onCompleteAndClose() {

            }

            private void refreshTasks() {
                if (fragment == null) {
                    return;
                }
                fragment.loadTaskCenterData();
            }
        });
    }

    private void routeTask(Context context, TaskCenterTaskBean item) {
        String url = item.gotoStr;
        // Only these three targets are handled, and the ad target also needs the key "reward_ad";
        // any other gotoStr does nothing.
        if (TextUtils.equals("qttelder://video_fragment", url)) {
            // 跳转到视频页
            ActivityStack.getInstance().selectMainTab(1010002);
        } else if (TextUtils.equals("qttelder://withdrawal", url)) {
            // 去提现
            TaskCenterUiHelper.openWithdrawPage(context);
        } else if (TextUtils.equals("qttelder://make_money", url)
                && TextUtils.equals(item.key, "reward_ad")) {
            // 看广告得金币
            showRewardAd(item);
        }
    }


    private void claimCoin(final FragmentActivity activity, TaskCenterTaskBean item) {
        // The view model is scoped to the activity, so it is shared with anything else in that
        // activity that uses the same class.
        TaskCenterViewModel taskViewModel = ViewModelProviders.of(activity).get(TaskCenterViewModel.class);
        if (taskViewModel != null) {
            taskViewModel.claimCoin(item.key).subscribe(new ErrorHandlingObserver() {
                @Override
                public void onNext(@NonNull Object o) {
                    onCoinReceived((TaskCenterGetCoinBean) o);
                }

                public void onCoinReceived(@NonNull TaskCenterGetCoinBean bean) {
                    // A null bean or zero coins shows no toast and skips the reload; e.g. coin 20
                    // shows "+20金币" and then refreshes the list.
                    if (bean == null || bean.coin <= 0) {
                        return;
                    }
                    String msg = String.format("+%d金币", bean.coin);
                    TaskCenterUiHelper.showGetCoinToast(activity.getBaseContext(), msg);
                    if (fragment != null) {
                        fragment.loadTaskCenterData();
                    }
                }
            });
        }
    }

}
