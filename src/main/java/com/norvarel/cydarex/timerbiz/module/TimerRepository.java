/*
 * Holds the state of one timer module: the current TimerItem, the task model that
 * TimerStateManager keeps for the timer type, a bound TimerController, and a TimerDataSource for
 * report and reset requests. Commands arriving through BaseTimerModule become controller calls
 * plus TimerReportHelper notifications. Controller callbacks flow back through onProgress, onReset
 * and onComplete to processor chains that subclasses create in initProcessors. Reset data, from
 * the data source listener or from startTimer's JSON, always goes through applyResetModel, which
 * updates shared state and the view before the reset chain runs. A main-looper Handler runs
 * delayed starts and messages, and stopTimerInternal and destroy empty its queue.
 */
package com.norvarel.cydarex.timerbiz.module;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.lib.account.model.UserModel;
import com.norvarel.cydarex.timerbiz.TimerReportHelper;
import com.norvarel.cydarex.timerbiz.model.TimerDataSource;
import com.norvarel.cydarex.timerbiz.model.TimerDataSource.TimerRepositoryListener;
import com.norvarel.cydarex.timerbiz.model.TimerStateManager;
import com.norvarel.cydarex.timerbiz.model.local_.LuckyEggModel;
import com.norvarel.cydarex.timerbiz.model.local_.ReadTimerNativeTaskModel;
import com.norvarel.cydarex.timerbiz.model.local_.RewardInfo;
import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerReportModel;
import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerResetModel;
import com.norvarel.cydarex.timerbiz.module.manager.TimerLayoutHelper;
import com.norvarel.cydarex.timerbiz.module.processor.fullcircle.FullCircleProcessor;
import com.norvarel.cydarex.timerbiz.module.processor.report.ReportProcessor;
import com.norvarel.cydarex.timerbiz.module.processor.reset.ResetProcessorChain;
import com.norvarel.cydarex.timerbiz.module.processor.timerclick.TimerClickProcessorChain;
import com.norvarel.cydarex.timerbiz.module.processor.timerstart.StartProcessorChain;
import com.norvarel.cydarex.timerbiz.module.processor.timertick.TickProcessorChain;
import com.norvarel.cydarex.timerbiz.sdk.TimerType;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.norvarel.cydarex.timerbiz.statis.StatisReporter;
import com.norvarel.cydarex.timerbiz.utils.FeatureSwitch;
import com.norvarel.cydarex.timerbiz.utils.UserUtils;
import com.norvarel.cydarex.timerbiz.widgets.QkTimerView;
import com.norvarel.cydarex.timercore.TimerController;
import com.norvarel.cydarex.timercore.widgets.BaseTimerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TimerRepository extends BaseTimerModule  {

    /**
     * Static and shared by every instance. Entries are hash codes, not references, so
     * removeFromActive cannot tell apart two modules whose hash codes are equal.
     */
    public static final List<Integer> activeModules = new ArrayList<>();

    /**
     * Replaced through bindTimerController and released and nulled by stopTimerInternal and
     * destroy. Every use null-checks it, so commands given while no controller is bound do
     * nothing.
     */
    private TimerController timerController;

    /**
     * Fetched per timer type in loadTask. onProgress writes its passedTime, onReset zeroes it, and
     * stop or destroy round it down.
     */
    protected ReadTimerNativeTaskModel nativeTask;

    private Activity activity;
    protected StartProcessorChain startProcessor;
    protected TimerClickProcessorChain clickProcessor;//点击处理链
    protected TickProcessorChain tickProcessor;
    protected ResetProcessorChain resetProcessor;
    protected FullCircleProcessor fullCircleProcessor;

    protected Handler mainHandler;
    protected ReportProcessor reportProcessor;

    /**
     * Overwritten by loadTask, resetTimer and startTimer. Reports and isTimerBlocked always read
     * the latest value.
     */
    @TimerType.TimerTypeDef
    private int timerType; //项目定时器有很多类型
    private TimerDataSource statistics;
    private String contentId;//统计需要
    private long videoDuration;//统计需要

    private TimerRepositoryListener statisticsCallback = new TimerRepositoryListener() {
        @Override
        public void onReportResult(RewardInfo rewardInfo) {
            // A report without data leaves the lucky egg as it is. A missing lucky egg or a
            // finishCount of 0 or less stores (0, 0).
            ReadTimerReportModel reportModel = rewardInfo.reportModel;
            if (reportModel != null && reportModel.data != null) {
                LuckyEggModel luckyEggModel = reportModel.data.luckyEgg;
                if (luckyEggModel == null || luckyEggModel.finishCount <= 0) {
                    TimerStateManager.getInstance().setLuckyEgg(0, 0);
                } else {
                    TimerStateManager.getInstance().setLuckyEgg(luckyEggModel.curCount, luckyEggModel.finishCount);
                }
            }
            // Runs even when the report carries no data, so the report chain sees every result.
            if (reportProcessor != null) reportProcessor.dispatch(TimerRepository.this, rewardInfo);
        }

        @Override
        public void onResetResult(ReadTimerResetModel rewardInfo) {
            // A null response or null data leaves all state untouched.
            if (rewardInfo == null || rewardInfo.data == null) {
                return;
            }
            applyResetModel(rewardInfo.data);
        }
    };

    private TimerItem config;
    private int sceneId;
    /**
     * Set true only by pauseTimer and cleared by cancelTimer and destroy. setPaused does not touch
     * it.
     */
    private boolean paused;
    private boolean inProgress;
    /**
     * The first resumeTimer call that has both a controller and a task stops the timer; later
     * calls start a round.
     */
    private boolean firstStart = true;

    private TimerReportHelper taskListener;

    public TimerRepository(@TimerType.TimerTypeDef int type) {
        this.timerType = type;
        statistics = new TimerDataSource();
        statistics.setListener(statisticsCallback);

        mainHandler = new Handler(Looper.getMainLooper());

        taskListener = new TimerReportHelper();

        // Called last in this constructor, before any subclass field initializer or constructor
        // body has run. Overrides can therefore rely only on the fields set above.
        initProcessors();

    }

    public abstract void initProcessors();

    public void startDelayed(@NonNull TimerItem config, long delay, boolean stopImmediately) {
        // A delay of zero or less runs synchronously. Otherwise the start is queued, and a later
        // stopTimerInternal or destroy removes it before it fires.
        if (delay <= 0) {
            if (stopImmediately) {
                // With stopImmediately the old controller is released and pending handler work is
                // dropped before the new task loads.
                stopTimerInternal();
            }
            loadTask(config);
        } else if (mainHandler != null) {
            mainHandler.postDelayed(() -> startInternal(stopImmediately, config), delay);
        }
    }

    private void startInternal(boolean stopImmediately, TimerItem config) {
        if (stopImmediately) {
            stopTimerInternal();
        }
        loadTask(config);
    }

    @Override
    public void loadTask(@NonNull TimerItem config) {
        timerType = config.getType();
        contentId = config.getName();
        videoDuration = config.getDuration();
        Object rootView = config.getContainer().getContext();
        // Only an Activity context is kept. Any other context leaves activity null, and that null
        // is what getActivity and the login check below receive.
        if (rootView instanceof Activity) {
            activity = ((Activity) rootView);
        } else {
            activity = null;
        }

        nativeTask = TimerStateManager.getInstance().getTaskModel(timerType);

        this.config = config;

        // Runs after config and nativeTask are set, so the start chain can read them through
        // getConfig and getNativeTaskModel.
        if (startProcessor != null) {
            startProcessor.dispatch(this, config);
        }
        // Stays empty unless the new coin system flag is on; then it holds a one-key JSON object.
        String extraJSON = "";
        if (TimerStateManager.getInstance().isNewCoinSystem()) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("ab_new_coin_system", 1);
                extraJSON = obj.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        StatisReporter.trackShowSelection(8024, 601, UserUtils.isLoggedIn(activity) ? "login" : "not_login", extraJSON);
        if (taskListener != null) {
            taskListener.onTimerShow(config, nativeTask);
        }
    }

    /**
     * 绑定新的定时器控制器，并释放旧的
     */
    public void bindTimerController(@NonNull TimerController controller) {
        // The previous controller is released before the new one is stored.
        if (timerController != null) timerController.release();
        timerController = controller;
    }


    public boolean hasTimerController() {
        return timerController != null;
    }

    /**
     * 首次调用时直接停止，之后按当前任务进度开始新一轮
     */
    public void resumeTimer() {
        if (timerController != null && nativeTask != null) {
            // Example: curTask.time 30 gives a round length of 30000, started at the saved
            // passedTime and curTask.node. firstStart is cleared only when both controller and
            // task exist.
            if (firstStart) {
                timerController.stop();
            } else {
                timerController.startRound(nativeTask.curTask.time * 1000, nativeTask.passedTime, nativeTask.curTask.node);
            }
            firstStart = false;
        }
    }

    @Override
    public void cancelTimer() {
        // A blocked timer (daily max or flagged type) ignores cancel entirely, including the
        // listener notification.
        if (isTimerBlocked()) {
            return;
        }
        if (timerController != null) timerController.pause();
        // Pushes the last known passedTime into the controller's progress after pausing it.
        if (nativeTask != null) updateDelay(nativeTask.passedTime);
        paused = false;
        if (taskListener != null) {
            taskListener.onTimerPause(nativeTask);
        }
    }

    @Override
    public void pauseTimer(TimerItem config) {
        // Also skipped while inProgress is set; resetTimer clears that flag.
        if (isTimerBlocked() || isInProgress()) {
            return;
        }
        // This path resumes the controller and sets paused to true.
        if (timerController != null) timerController.resume();
        paused = true;
        if (taskListener != null) {
            taskListener.onTimeResume(config, nativeTask);
        }
    }

    @Override
    public void resetTimer(@TimerType.TimerTypeDef int type, String eventString, TimerItem config) {
        Log.e("timerdev","TimerRepository resetTimer 22222");
        this.timerType = type;
        // inProgress is cleared before the reset request, so pauseTimer works again right away.
        setInProgress(false);
        // A null config sends count 0 and step 1.
        statistics.resetTimer(eventString, type, config == null ? 0 : config.getCount(), null, config == null ? 1 : config.getStep());

        if (taskListener != null) {
            taskListener.onTimerReset(config, nativeTask);
        }
    }

    @Override
    public void startTimer(@TimerType.TimerTypeDef int type, String eventString) {
        this.timerType = type;
        // timerType is updated before this check, so a skipped start still changes the stored
        // type.
        if (FeatureSwitch.isAntiCheatingEnabled() && timerType == 3) {
            return;
        }
        if (mainHandler != null) {
            // Parsing and applying run on the main thread, after this call returns.
            mainHandler.post(() -> parseAndApply(eventString));
        }
    }

    private void parseAndApply(String eventString) {
        try {
            JSONObject object = new JSONObject(eventString);
            // Expects a JSON object whose "data" field holds a reset result. Any parse failure is
            // logged and nothing is applied.
            applyResetModel(JSONUtils.fromJson(object.getString("data"), ReadTimerResetModel.ReadTimerResetResult.class));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void setPaused(boolean paused) {
        if (timerController != null) {
            // The flag goes straight to setVisible, so this changes only visibility and never the
            // paused field.
            timerController.setVisible(paused);
        }
    }

    @Override
    public void onTimerState(int scene) {
        sceneId = scene;
    }

    @Override
    public void onProgress(long progress, long total, long passedTime) {
        if (nativeTask != null) {
            // Keeps the task's passedTime current so that cancel, stop and resume use the latest
            // value.
            nativeTask.passedTime = passedTime;
        }
        if (tickProcessor != null) tickProcessor.dispatchTick(this, progress);
    }

    /*圆环重置*/
    @Override
    public void onReset() {
        // The full-circle processor runs before passedTime is zeroed, so it still sees the value
        // from the round that just ended.
        if (fullCircleProcessor != null)
            fullCircleProcessor.process(this);
        if (nativeTask != null) {
            nativeTask.passedTime = 0;
        }
        if (taskListener != null) {
            taskListener.onTimerOneRound();
        }
    }

    @Override
    public void onTaskFinish() {

    }

    public void reportWithFlag(int eventType, boolean isShow) {
        reportStatistics(eventType, isShow, null);
    }

    public void reportStatistics(int eventType, boolean isShow, HashMap<String, Object> extra) {
        if (statistics != null) {
            // A map passed by the caller is changed in place, because video_duration is added to
            // it.
            HashMap<String, Object> extras = extra == null ? new HashMap<>(4) : extra;
            extras.put("video_duration", videoDuration);
            statistics.reportTimer(contentId, timerType, eventType, extras, isShow);
        }
    }

    public void reportInterception(int interceptType) {
        // Interception reports always carry error code 0.
        reportError(interceptType, 0);
    }

    private void reportError(int interceptType, int errorCode) {
        try {
            JSONObject data = new JSONObject();
            UserModel userModel = UserManager.getInstance().getUserModel(App.get());
            // The user id is added only when a user model exists. device_code falls back to an
            // empty string when App.get() is null.
            if (userModel != null)
                data.putOpt("qk_user_id", userModel.getMemberId());
            data.putOpt("intercept_type", interceptType);
            data.putOpt("content_id", contentId);
            data.putOpt("device_code", App.get() != null ? DeviceUtils.getDeviceCode(App.get()) : "");
            data.putOpt("error_code", errorCode);
            StatisReporter.trackErrorEvent(8024, 10001, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        if (clickProcessor != null) clickProcessor.dispatch(this);
    }

    @Override
    public void onReward(int count, int rewardType) {
        TimerLayoutHelper.saveTimerPosition(timerType, count, rewardType);
    }

    private void applyResetModel(@NonNull ReadTimerResetModel.ReadTimerResetResult resetModel) {
        // The daily-max flag is recomputed on every reset, so any other status clears it.
        TimerStateManager.getInstance().setReachedDailyMax(resetModel.status == ReadTimerReportModel.STATUS_GLOBAL_MAX_COIN);
        TimerStateManager.getInstance().setNewCoinSystem(resetModel.isNewCoinSystem());

        boolean maxGoldState;
        if (resetModel.status == ReadTimerReportModel.STATUS_GLOBAL_MAX_COIN) {
            maxGoldState = true;
            // A banner is stored only at the global max status and only when present; otherwise
            // the stored banner is left as is.
            if (resetModel.timerBanner != null) TimerStateManager.getInstance().setBanner(resetModel.timerBanner);
        } else {
            maxGoldState = false;
        }

        // Lucky-egg state and view updates happen only when the bound controller's view is a
        // QkTimerView. With no controller or another view type, the lucky egg in TimerStateManager
        // is not changed here.
        if (timerController != null && timerController.getTimerView() instanceof QkTimerView) {
            QkTimerView timerView = (QkTimerView) timerController.getTimerView();
            timerView.setMaxGoldState(maxGoldState, resetModel.isNewCoinSystem());

            LuckyEggModel luckyEggModel = resetModel.luckyEgg;
            // A missing lucky egg or a finishCount of 0 or less stores (0, 0) and hides the
            // progress. Example: curCount 2 and finishCount 5 store and show 2 of 5.
            if (luckyEggModel == null || luckyEggModel.finishCount <= 0) {
                TimerStateManager.getInstance().setLuckyEgg(0, 0);
                timerView.hideProgress();
            } else {
                TimerStateManager.getInstance().setLuckyEgg(luckyEggModel.curCount, luckyEggModel.finishCount);
                timerView.updateProgress(luckyEggModel.curCount, luckyEggModel.finishCount);
            }
        }

        // The skin is set even when the result carries none.
        TimerStateManager.getInstance().setSkin(resetModel.timerSkin);

        // The reset chain runs last, so its processors see the updated TimerStateManager flags and
        // view.
        notifyResetProcessor(resetModel);
    }

    public void notifyResetProcessor(@NonNull ReadTimerResetModel.ReadTimerResetResult result) {
        if (resetProcessor != null) {
            resetProcessor.dispatch(this, result);
        }
    }

    public void updateTimerView(long round, long time, int node) {
        if (timerController != null) {
            timerController.restartRound(round, time, node);
        }
    }

    public void setTimerProgress(int progress) {
        if (timerController != null) timerController.setMarginX(progress);
    }

    public void showMessage(CharSequence charSequence) {
        showMessageDelayed(charSequence, 0);
    }

    public void attachView(View loadingView) {
        if (timerController != null) {
            timerController.setLoadingView(loadingView);
        }
    }

    public void showMessageDelayed(CharSequence charSequence, long delayedTime) {
        // The no-tips flag is checked when the call is made and again when a delayed message
        // fires, because showMessageInternal re-enters with delay 0. Example: 500 queues the text,
        // and it is shown then only if tips are still allowed.
        if (TimerStateManager.getInstance().isNoTips()) {
            return;
        }

        if (delayedTime <= 0) {
            if (timerController != null) {
                timerController.setLoadingText(charSequence);
            }
        } else if (mainHandler != null) {
            mainHandler.postDelayed(() -> showMessageInternal(charSequence), delayedTime);
        }
    }

    private void showMessageInternal(CharSequence charSequence) {
        showMessageDelayed(charSequence, 0);
    }

    public void updateDelay(long delay) {
        if (timerController != null) {
            // The value is forwarded unchanged to the controller's updateProgress.
            timerController.updateProgress(delay);
        }
    }

    public ReadTimerNativeTaskModel getNativeTaskModel() {
        return nativeTask;
    }

    public abstract String getTimerKey();
    @TimerType.TimerTypeDef
    public int getTimerType() {
        return timerType;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public TimerController getTimerController() {
        return timerController;
    }

    public BaseTimerView getTimerWidget() {
        return timerController != null ? timerController.getTimerView() : null;
    }

    public Activity getActivity() {
        return activity;
    }

    public TimerItem getConfig() {
        return config;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * 是否禁用定时器
     * true: disabled,false:enabled
     */
    public boolean isTimerBlocked() {
        // Uses the current timerType, so a type change from loadTask, resetTimer or startTimer
        // changes the result.
        return TimerStateManager.getInstance().isReachedDailyMax() || TimerStateManager.getInstance().isTimerTypeFlagged(getTimerType());
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public void stopTimerInternal() {
        if (timerController != null) {
            timerController.release();
            timerController = null;
        }
        if (nativeTask != null) {
            // Rounds down to a multiple of 50, for example 1234 becomes 1200.
            nativeTask.passedTime = nativeTask.passedTime - nativeTask.passedTime % 50L;
        }
        // Drops every queued callback on this handler, including delayed starts, delayed messages
        // and pending JSON parses.
        if (mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void destroy() {
        // Does what stopTimerInternal does, and also leaves the active list, clears paused,
        // notifies release and clears the data source's listener.
        removeFromActive();
        if (timerController != null) {
            timerController.release();
            timerController = null;
        }
        if (nativeTask != null) {
            nativeTask.passedTime = nativeTask.passedTime - nativeTask.passedTime % 50L;
        }
        if (mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
        paused = false;
        if (taskListener != null) {
            taskListener.onTimerRelease(nativeTask);
        }
        if (statistics != null) {
            statistics.clearListener();
        }
    }

    public void removeFromActive() {
        int countedHashCode = hashCode();
        for (Iterator<Integer> iterator = activeModules.iterator();
             iterator.hasNext();) {
            // Only the first entry that matches is removed, then the loop returns.
            if (iterator.next() == countedHashCode) {
                iterator.remove();
                return;
            }
        }
    }

    @Override
    public void onNodeReached() {

    }

}
