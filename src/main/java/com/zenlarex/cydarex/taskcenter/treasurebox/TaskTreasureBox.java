/*
 * Renders the task-center treasure box card and runs its network actions through a view model
 * scoped to the hosting FragmentActivity. setRefData binds a server model. When enough tasks are
 * done it shows the open button; otherwise it shows progress and a countdown driven by
 * CountdownPresenter. Opening the box, completing a task through the list's ad callback, and
 * refreshing each subscribe to a view-model Observable, then show a reward dialog or a toast.
 * Listener callbacks let the host reload after an open, a refresh tap or the end of the countdown.
 */
package com.zenlarex.cydarex.taskcenter.treasurebox;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.framework.ui.toast.ToastHelper;
import com.norvarel.cydarex.pop.PopDialogManager;
import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;
import com.norvarel.cydarex.ui.view.MultiScrollNumber;
import com.norvarel.cydarex.ui.view.baseView.QkConstraintLayout;
import com.norvarel.cydarex.ui.view.baseView.QkTextView;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.open.common.report.EventTracker;
import com.zenlarex.cydarex.elder.base.error.ErrorHandlingObserver;
import com.zenlarex.cydarex.taskcenter.countdown.CountdownPresenter;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * 任务中心宝箱
 */

public class TaskTreasureBox extends QkConstraintLayout {

    private NetworkImageView bgImage;
    private NetworkImageView taskImage;
    private TextView titleText;
    private TextView subtitleText;
    private RelativeLayout adBanner;
    private QkTextView withdrawRuleText;
    private MultiScrollNumber numberView;
    private QkTextView openButton;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView timeText;
    private TextView refreshText;
    private RecyclerView taskRecycler;
    /**
     * Copied from the last bound model; onLockedClick compares them to decide whether the box is
     * still locked.
     */
    private int totalTaskNum;
    private int accomplishedTaskNum;
    /**
     * Passed to the task list adapter, so a finished ad in a row calls onAdDone with that task's
     * key.
     */
    private TreasureAdCallback adCallback;

    /**
     * Optional host listener; every use checks it for null, so its callbacks are simply skipped
     * when it is unset.
     */
    TreasureBoxListener openListener;

    private TaskTreasureViewModel viewModel;
    private CountdownPresenter countdown;
    String bgUrl="https://cdn.example/png/icon_task_treasure_box_bg.png";
    String taskUrl="https://cdn.example/png/icon_task_treasure_box_task.png";

    public TaskTreasureBox(Context context) {
        super(context);
        initView(context);
    }

    public TaskTreasureBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TaskTreasureBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setiOpenTreasureBox(TreasureBoxListener listener){
        this.openListener=listener;
    }

    private void initView(Context context) {

        View rootView = LayoutInflater.from(context).inflate(R.layout.taskcenter_item_treasure_box, this);

        bgImage = rootView.findViewById(R.id.item_treasure_box_task_bg);
        taskImage = rootView.findViewById(R.id.item_treasure_box_task);
        titleText = rootView.findViewById(R.id.item_treasure_box_task_title_text);
        subtitleText = rootView.findViewById(R.id.item_treasure_box_task_subtitle_text);
        adBanner = rootView.findViewById(R.id.ad_banner_double);
        withdrawRuleText = rootView.findViewById(R.id.tv_withdraw_rule);
        numberView = rootView.findViewById(R.id.item_treasure_box_task_number);
        openButton = rootView.findViewById(R.id.item_treasure_box_task_open);
        progressBar = rootView.findViewById(R.id.item_treasure_box_task_progressbar);
        progressText = rootView.findViewById(R.id.item_treasure_box_task_progressbar_text);
        timeText = rootView.findViewById(R.id.item_treasure_box_task_time);
        refreshText = rootView.findViewById(R.id.item_treasure_box_task_title_refresh);
        taskRecycler = rootView.findViewById(R.id.item_treasure_box_task_recycle);

        // The cast requires the context to be a FragmentActivity, and any other context fails here
        // at construction. Every box in the same activity gets the same view model instance.
        viewModel = ViewModelProviders.of(((FragmentActivity) context)).get(TaskTreasureViewModel.class);
        countdown = new CountdownPresenter();

        adCallback = this::onAdDone;

    }

    private void onAdDone(String key) {
        openTask(key);
    }

    /**
     * A null model, a missing task list or an empty list is ignored, and the previous display
     * stays as it was.
     */
    public void setRefData(TaskCenterTreasureBoxModel model) {
        if (model == null || model.getTask_list() == null || model.getTask_list().size() <= 0) {
            return;
        }
        // Drops countdown entries from an earlier bind before a new entry may be added below.
        countdown.clear();

        // 设置背景
        bgImage.noDefaultLoadImage().setImage(bgUrl);
        // 设置宝盒
        taskImage.noDefaultLoadImage().setImage(taskUrl);
        // 设置标题
        titleText.setText(model.getTitle());
        // An empty description keeps whatever number the view already shows.
        if (!TextUtils.isEmpty(model.getRewardCoinNumInDes())) {
            numberView.setText(model.getRewardCoinNumInDes());
        }

        totalTaskNum=model.getTotalTaskNum();
        accomplishedTaskNum=model.getAccomplishTaskNum();
        bgImage.setOnClickListener(v -> onLockedClick(v));
        // The open state applies when accomplished is at least total, e.g. 3/3 or 4/3. Otherwise
        // the progress state shows, e.g. 1 of 3 gives the text "1/3" and a bar at 1 with max 3.
        if (accomplishedTaskNum >= totalTaskNum) {
            openButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            progressText.setVisibility(View.INVISIBLE);
            timeText.setVisibility(View.INVISIBLE);
            openButton.setOnClickListener(v -> onOpenClick(v));
        } else {
            openButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            progressText.setText(accomplishedTaskNum + "/" + totalTaskNum);
            progressBar.setMax(totalTaskNum);
            progressBar.setProgress(accomplishedTaskNum);
            List<CountdownPresenter.Entry> entries = new ArrayList<>();
            // One entry with id 0, matching the callback id bound below. Its remaining time is in
            // seconds, the unit formatTime expects.
            entries.add(new CountdownPresenter.Entry(0, model.getRemainTime()));
            countdown.addItems(entries);
            // The first text is set right away instead of waiting for the first countdown tick.
            timeText.setText("倒计时\n" + formatTime(model.getRemainTime()));
            countdown.setFormatTime(false);
            // updateCountdown parses each tick string with Long.parseLong, so entry 0 must report
            // its remaining time as a plain number.
            countdown.bindCallback(0, (s, b) -> updateCountdown(s, b));
        }
        refreshText.setOnClickListener(v -> onRefreshClick(v));

        taskRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // A reset flag on the box is pushed down to every task, then cleared on the model so a
        // later bind of the same object does not push it again.
        if(model.isTreeReset()){
            for(int i=0;i<model.getTask_list().size();i++){
                model.getTask_list().get(i).setTreeReset(true);
            }
            model.setTreeReset(false);
        }
        // The adapter is created once, with the ad callback. Later binds only swap its box model
        // and task list, so the callback stays the same.
        if (taskRecycler.getAdapter() == null) {
            taskRecycler.setAdapter(new TreasureBoxTaskAdapter(model.getTask_list())
                    .setListener(adCallback)
                    .setTreasureBoxModel(model));
        } else {
            ((TreasureBoxTaskAdapter) taskRecycler.getAdapter())
                    .setTreasureBoxModel(model)
                    .setData(model.getTask_list());
        }
    }

    private void onLockedClick(View v) {
        // The hint toast (complete tasks to open the box) only appears while the box is locked;
        // the open button handles the unlocked case.
        if(accomplishedTaskNum < totalTaskNum){
            ToastHelper.show("完成3个任务才能开启宝箱哦~");
        }
    }

    /**
     * Requests the box open. A reward above zero pops the reward dialog through PopDialogManager.
     * onOpened is called for every delivered result, including a null or zero reward, so the host
     * can reload.
     */
    private void onOpenClick(View v) {
        viewModel.openTreasureBox()
                .subscribe(new ErrorHandlingObserver() {
                    @Override
                    public void onNext(Object result) {
                        handleResult((TaskCenterTreasureBoxCompleteModel) result);
                    }

                    public void handleResult(TaskCenterTreasureBoxCompleteModel model) {
                        if (model != null) {
                            if (model.getRewardAmount() > 0) {
                                OpenTreasureDialog dialog = new OpenTreasureDialog(getContext(), model);
                                // getContext() is cast to Activity, so this view must sit in an
                                // Activity context.
                                PopDialogManager.show((Activity) getContext(), dialog);
                            }
                        }
                        if(openListener!=null){
                            openListener.onOpened();
                        }
                    }
                });
    }

    /**
     * When end is true the host is asked to refresh, and the text is still updated from the final
     * value.
     */
    private void updateCountdown(String remainTime, boolean end) {
        if(end && openListener!=null){
            openListener.onRefresh();
        }
        timeText.setText("倒计时\n" + formatTime(Long.parseLong(remainTime)));
    }

    private void onRefreshClick(View v) {
        if(openListener!=null){
            openListener.onRefresh();
            new EventTracker.Builder().setEvent("task_treasure_box_ref_click").send();
        }
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, each padded to two digits, and
     * hours do not wrap. For example, 3725 gives 01:02:05 and 90000 gives 25:00:00.
     */
    public static String formatTime(long times) {
        long second = times % 60;
        long minute = (times / 60) % 60;
        long hour = times / 3600;
        StringBuilder formatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(formatBuilder, Locale.getDefault());
        formatBuilder.setLength(0);
        String value = mFormatter.format("%02d:%02d:%02d", hour, minute, second).toString().trim();
        mFormatter.close();
        return value;

    }

    /**
     * Loads the box info from the server and hands any delivered model to bindModel.
     */
    public void refreshData() {
        viewModel.loadTaskList().subscribe(new ErrorHandlingObserver() {
            @Override
            public void onNext(Object result) {
                handleModel((TaskCenterTreasureBoxModel) result);
            }

            public void handleModel(TaskCenterTreasureBoxModel model) {
                bindModel(model);
            }

        });
    }
    /**
     * Marks every task as batch before binding; models that are null or have no tasks stop here
     * and never reach setRefData.
     */
    public void bindModel(TaskCenterTreasureBoxModel model){
        if (model != null && model.getTask_list()!=null && model.getTask_list().size()>0) {
            for(int i=0;i<model.getTask_list().size();i++){
                model.getTask_list().get(i).setBatch(true);
            }
            setRefData(model);
        }
    }

    /**
     * Completes the task with the key supplied by the adapter. A positive reward shows the dialog;
     * otherwise a non-empty description is shown as a toast. Unlike onOpenClick, this path never
     * notifies the host listener.
     */
    private void openTask(String key) {
        viewModel.completeTask(key).subscribe(new ErrorHandlingObserver() {
            @Override
            public void onNext(Object result) {
                handleResult((TaskCenterTreasureBoxCompleteModel) result);
            }

            public void handleResult(TaskCenterTreasureBoxCompleteModel model) {
                if (model != null) {
                    if (model.getRewardAmount() > 0) {
                        OpenTreasureDialog dialog = new OpenTreasureDialog(getContext(), model);
                        PopDialogManager.show((Activity) getContext(), dialog);
                    }else{
                        if(!TextUtils.isEmpty(model.getDesc())){
                            ToastHelper.show(model.getDesc());
                        }
                    }
                }
            }
        });
    }
}
