/*
 * Ties a TimerController and a TimerRepository to the app side of a timer. startTimer records the
 * item's type, name and duration, takes the per-type task model from TimerStateManager, reports a
 * show event and adds this instance to a static list of active timers. Stop, pause and reset go to
 * the core and to a TimerReporter. Report and reset results come back through timerCallback, which
 * refreshes TimerStateManager and the QkTimerView and dispatches to the listener chains. Progress
 * from the core is kept in taskModel.passedTime. A main-looper Handler carries delayed starts,
 * delayed messages and reset-data parsing, and clearTimer and release cancel all of them.
 */
package com.zenlarex.cydarex.timerbiz.module;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.google.gson.JsonObject;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.lib.account.model.UserModel;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.norvarel.cydarex.timerbiz.sdk.TimerType;
import com.norvarel.cydarex.timercore.TimerController;
import com.norvarel.cydarex.timercore.widgets.BaseTimerView;
import com.zenlarex.cydarex.timerbiz.TimerReporter;
import com.zenlarex.cydarex.timerbiz.model.TimerRepository;
import com.zenlarex.cydarex.timerbiz.model.TimerStateManager;
import com.zenlarex.cydarex.timerbiz.model.local_.ReadTimerNativeTaskModel;
import com.zenlarex.cydarex.timerbiz.model.local_.TimerReportResult;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerReportModel;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerResetModel;
import com.zenlarex.cydarex.timerbiz.module.action.TipsChain;
import com.zenlarex.cydarex.timerbiz.module.click.ClickChain;
import com.zenlarex.cydarex.timerbiz.module.chain.report.HandlerChain;
import com.zenlarex.cydarex.timerbiz.module.chain.tip.TipChain;
import com.zenlarex.cydarex.timerbiz.module.layout.TimerLayoutHelper;
import com.zenlarex.cydarex.timerbiz.module.luckyegg.LuckyEggModel;
import com.zenlarex.cydarex.timerbiz.module.reset.ResetChain;
import com.zenlarex.cydarex.timerbiz.module.ticker.TimerTickChain;
import com.zenlarex.cydarex.timerbiz.statis.EventReporter;
import com.zenlarex.cydarex.timerbiz.util.AccountUtil;
import com.zenlarex.cydarex.timerbiz.util.FeatureSwitch;
import com.zenlarex.cydarex.timerbiz.widgets.QkTimerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计时器
 * 处理业务层中与应用相关的逻辑
 */
public abstract class QkTimerModule extends BaseTimerModule {
    /**
     * Name of the last started item, sent as the content id in reports and intercept events.
     */
    private String contentId;
    /**
     * Per-type task model; onProgress writes its passedTime, onReset zeroes it, and clearTimer and
     * release round it down.
     */
    protected ReadTimerNativeTaskModel taskModel;
    /**
     * Main-looper handler; clearTimer and release remove every pending post on it.
     */
    protected Handler handler;
    /**
     * Null until attachView(TimerController) runs and again after clearTimer or release, so every
     * use checks it for null.
     */
    private TimerController timerCore;
    /**
     * Added as "video_duration" to every report.
     */
    private long videoDuration;
    @TimerType.TimerTypeDef
    private int timerType;
    private TimerRepository reporter;

    /**
     * timerCallback is a field initializer, so it is already set when it is handed to the
     * repository here. initComponents runs from this constructor, before any subclass field
     * initializers.
     */
    public QkTimerModule(@TimerType.TimerTypeDef int type) {
        timerType = type;
        reporter = new TimerRepository();
        reporter.setCallback(timerCallback);
        this.handler = new Handler(Looper.getMainLooper());
        this.statusTracker = new TimerReporter();
        initComponents();
    }


    /**
     * Receives repository results: report results refresh the lucky-egg cache and then go to
     * reportListener, and reset results are applied unless the model or its data is null.
     */
    private TimerRepository.TimerCallback timerCallback = new TimerRepository.TimerCallback() {
        @Override
        public void onReportResult(TimerReportResult result) {
            ReadTimerReportModel reportModel = result.reportModel;
            if (reportModel != null && reportModel.data != null) {
                LuckyEggModel model = reportModel.data.luckyEgg;
                // Only a positive finishCount counts as an active lucky egg. For example, curCount
                // 3 and finishCount 10 store (3, 10), while finishCount 0 stores (0, 0). When
                // reportModel or its data is null, the caches are left unchanged.
                if (model != null && model.finishCount > 0) {
                    TimerStateManager.getInstance().setCaches(model.curCount, model.finishCount);
                } else {
                    TimerStateManager.getInstance().setCaches(0, 0);
                }
            }

            // Dispatched even when the report carried no data.
            if (reportListener != null) {
                reportListener.dispatch(QkTimerModule.this, result);
            }
        }

        @Override
        public void onResetResult(ReadTimerResetModel model) {
            if (model == null || model.data == null) {
                return;
            }
            applyResetModel(model.data);
        }
    };

    /**
     * Body of the delayed branch of startDelayed.
     */
    private void restartWith(boolean shouldClear, TimerItem item) {
        if (shouldClear) {
            clearTimer();
        }
        startTimer(item);
    }

    /**
     * A delay of 0 or less starts synchronously. A positive delay, such as 500, runs restartWith
     * on the main thread 500 ms later, unless clearTimer or release removes the post first.
     */
    public void startDelayed(@NonNull TimerItem item, long delay, boolean shouldClear) {

        if (delay <= 0) {
            if (shouldClear) {
                clearTimer();
            }
            startTimer(item);
        } else {
            if (handler != null) {
                handler.postDelayed(()->{
                    restartWith(shouldClear, item);
                }, delay);
            }
        }
    }

    /**
     * Dereferences item.getContainer(), so the item needs a container. activity is kept only when
     * the container's context is an Activity. taskModel and taskParams are set before
     * statusListener runs, so the chain sees the new values. addActiveTimer comes last and ignores
     * repeated starts of the same instance.
     */
    @Override
    public void startTimer(@NonNull TimerItem item) {
        timerType = item.getType();
        contentId = item.getName();
        videoDuration = item.getDuration();
        Context cnt = item.getContainer().getContext();
        if (cnt instanceof Activity) {
            activity = (Activity) cnt;
        } else {
            activity = null;
        }
        taskModel = TimerStateManager.getInstance().getTimerTaskModel(timerType);
        taskParams = item;
        if (statusListener != null) {
            statusListener.dispatch(this, item);
        }
        // Stays empty unless the new coin system flag is set in TimerStateManager.
        String json = "";
        if (TimerStateManager.getInstance().isNewCoinSystem()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ab_new_coin_system", 1);
                json = jsonObject.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        EventReporter.trackShowSelection(8024, 601, AccountUtil.isLoggedIn(activity) ? "login" : "not_login", json);

        if (statusTracker != null) {
            statusTracker.onTimerShow(item, taskModel);
        }

        this.addActiveTimer();
    }

    /**
     * Releases any previously attached core before keeping the new one.
     */
    public void attachView(@NonNull TimerController controller) {
        if (timerCore != null) {
            timerCore.release();
        }
        timerCore = controller;
    }

    /**
     * @return true if timer core has been attached.
     */
    public boolean isTimerAttached() {
        return timerCore != null;
    }

    /**
     * Makes the first effective resume stop the core instead of starting a round.
     */
    private boolean firstRun = true;

    /**
     * Does nothing until both a core and a task model exist, and firstRun flips only after that.
     * Later calls start a round of curTask.time seconds converted to ms (for example 30 becomes
     * 30000), resuming from passedTime.
     */
    public void resume() {
        if (timerCore == null || taskModel == null ) {
            return;
        }

        if (firstRun) {
            this.timerCore.stop();
        } else {
            this.timerCore.startRound(taskModel.curTask.time * 1000, taskModel.passedTime, taskModel.curTask.node);
        }
        firstRun = false;
    }

    /**
     * Blocked when the daily max is reached or the timer type is marked shown. Otherwise it calls
     * pause on the core, pushes passedTime back through setTimeLeft and sets paused to false.
     */
    @Override
    public void stopTimer() {
        if (shouldBlock()) {
            return;
        }
        if (timerCore != null) {
            timerCore.pause();
        }
        if (taskModel != null) {
            this.setTimeLeft(taskModel.passedTime);
        }
        paused = false;

        if (statusTracker != null) {
            statusTracker.onTimerPause(taskModel);
        }
    }

    /**
     * Also blocked by ignoreIntercept. Otherwise it calls resume on the core and sets paused to
     * true.
     */
    @Override
    public void pauseTimer(TimerItem data) {
        if (shouldBlock() || isIgnoreIntercept()) {
            return;
        }
        if (timerCore != null) {
            timerCore.resume();
        }
        paused = true;
        if (statusTracker != null) {
            statusTracker.onTimerResume(data, taskModel);
        }
    }

    /**
     * Clears ignoreIntercept so pauseTimer works again. A null config sends count 0 and step 1.
     * The result comes back through timerCallback.onResetResult.
     */
    @Override
    public void resetTimer(@TimerType.TimerTypeDef int timerType, String timerName, TimerItem config) {
        Log.e("jdoe", "QkTimerModule resetTimer timerType:" + timerType);
        this.timerType = timerType;
        setIgnoreIntercept(false);
        reporter.resetTimer(timerName, timerType, config == null ? 0 : config.getCount(), null, config == null ? 1 : config.getStep());
        if (statusTracker != null) {
            statusTracker.onTimerReset(config, taskModel);
        }

    }

    /**
     * The type is stored even when the call returns early. When anti-cheating is enabled, type 3
     * loads nothing. Parsing is posted to the main handler.
     */
    @Override
    public void loadTimerData(@TimerType.TimerTypeDef int timerType, String data) {
        this.timerType = timerType;
        if (FeatureSwitch.isAntiCheatingEnabled() && timerType == 3) {
            return;
        }
        if (handler != null) {
            handler.post(()->{
                parseResetData(data);
            });
        }

    }

    /**
     * Expects a JSON object whose "data" member is read as a string and mapped to ResetData.
     * Malformed input, a missing key or a null mapping, which fails at the first field access, is
     * logged and dropped.
     */
    private void parseResetData(String data) {
        try {
            JSONObject dataJson = new JSONObject(data);
            ReadTimerResetModel.ResetData json = JSONUtils.fromJson(dataJson.getString("data"), ReadTimerResetModel.ResetData.class);
            applyResetModel(json);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The flag goes unchanged to setVisible on the core, and nothing happens without a core.
     */
    @Override
    public void setHidden(boolean isHidden) {
        if (timerCore != null) {
            this.timerCore.setVisible(isHidden);
        }
    }

    private int position;

    @Override
    public void setPosition(int which) {
        position = which;
    }

    /**
     * Keeps passedTime in step with the core, so stopTimer, resume and clearTimer work from the
     * latest value.
     */
    @Override
    public void onProgress(long totalLeft, long roundLength, long passedTime) {
        if (taskModel != null) {
            taskModel.passedTime = passedTime;
        }
        if (progressListener != null) {
            progressListener.dispatchTick(this, totalLeft);
        }
    }

    /**
     * Marks a finished round: startListener is told, passedTime restarts from 0 and the tracker
     * records one round.
     */
    @Override
    public void onReset() {
        if (startListener != null) {
            startListener.dispatch(this);
        }
        if (taskModel != null) {
            taskModel.passedTime = 0;
        }
        if (statusTracker != null) {
            statusTracker.onTimerOneRound();
        }
    }

    @Override
    public void onComplete() {
        if (resultListener != null) {
            resultListener.dispatch(this);
        }
    }

    /**
     * Stores the offset and coin under the current timer type.
     */
    @Override
    public void onReward(int offset, int coin) {
        TimerLayoutHelper.savePosition(timerType, offset, coin);
    }

    public void report(int progress, boolean done) {
        report(progress, done, null);
    }

    /**
     * A caller's map is changed in place by the "video_duration" put. contentId and timerType come
     * from the last start, reset or load.
     */
    public void report(int progress, boolean done, HashMap<String, Object> params) {
        if (reporter != null) {
            if (params == null) {
                params = new HashMap<>(4);
            }
            params.put("video_duration", videoDuration);
            reporter.reportTimer(contentId, timerType, progress, params, done);
        }
    }

    /**
     * Sends error code 0.
     */
    public void reportIntercept(int interceptType) {
        reportInterceptDetail(interceptType, 0);
    }

    /**
     * The user id is added only when a user model exists, and the device code is an empty string
     * when App.get() returns null.
     */
    private void reportInterceptDetail(int status, int codeM) {
        try {
            JSONObject jsonObject = new JSONObject();
            UserModel user = UserManager.getInstance().getUserModel(App.get());
            if (user != null) {
                jsonObject.putOpt("qk_user_id", user.getMemberId());
            }
            jsonObject.putOpt("intercept_type", status);
            jsonObject.putOpt("content_id", contentId);
            Application app = App.get();
            if (app != null) {
                jsonObject.putOpt("device_code", DeviceUtils.getDeviceCode(app));
            } else {
                jsonObject.putOpt("device_code", "");
            }
            jsonObject.putOpt("error_code", codeM);
            EventReporter.trackErrorReport(8024, 10001, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each listener chain stays null unless assigned, and every dispatch checks for null first.
     */
    protected TimerTickChain progressListener;

    protected ClickChain resultListener;

    protected HandlerChain startListener;

    private Activity activity;

    protected TipChain reportListener;

    protected ResetChain resetListener;

    protected TipsChain statusListener;

    private TimerReporter statusTracker;

    private TimerItem taskParams;

    /**
     * Set only through setIgnoreIntercept and cleared by resetTimer. While true, pauseTimer
     * returns early.
     */
    private boolean ignoreIntercept;

    /**
     * Set to true by pauseTimer and to false by stopTimer and release.
     */
    private boolean paused;

    /**
     * Status 6 marks the daily max. It also shows max gold and stores the banner, when there is
     * one. The view and the lucky-egg caches are updated only when the core's view is a
     * QkTimerView. The skin is always stored and listeners are always notified.
     */
    private void applyResetModel(@NonNull ReadTimerResetModel.ResetData resetData) {
        TimerStateManager.getInstance().setDailyMaxReached(resetData.status == 6);
        TimerStateManager.getInstance().setNewCoinSystem(resetData.isNewCoinSystem());
        boolean maxGoldVisible = false;
        if (resetData.status == 6) {
            maxGoldVisible = true;
            if (resetData.timerBanner != null) {
                TimerStateManager.getInstance().setBannerModel(resetData.timerBanner);
            }
        }
        if (timerCore != null && timerCore.getTimerView() instanceof QkTimerView) {
            QkTimerView tim = (QkTimerView) timerCore.getTimerView();
            tim.setMaxGoldVisible(maxGoldVisible, resetData.isNewCoinSystem());
            LuckyEggModel model = resetData.luckyEgg;
            // For example, (2, 5) caches and shows egg progress 2 of 5, while finishCount 0 zeroes
            // the caches and hides the progress.
            if (model != null && model.finishCount > 0) {
                TimerStateManager.getInstance().setCaches(model.curCount, model.finishCount);
                tim.updateGoldEggProgress(model.curCount, model.finishCount);
            } else {
                TimerStateManager.getInstance().setCaches(0, 0);
                tim.hideGoldEggProgress();
            }
        }
        TimerStateManager.getInstance().setSkinModel(resetData.timerSkin);
        notifyResetModel(resetData);
    }

    public void notifyResetModel(@NonNull ReadTimerResetModel.ResetData resetData) {
        if (resetListener != null) {
            resetListener.dispatch(this, resetData);
        }
    }

    /**
     * Does nothing without a core.
     */
    public void updateTimer(long duration, long progress, int node) {
        if (timerCore != null) {
            timerCore.restartRound(duration, progress, node);
        }
    }

    /**
     * The type is passed to the core's setMarginX.
     */
    public void setProgressType(int type) {
        if (timerCore != null) {
            timerCore.setMarginX(type);
        }
    }

    public void showMessage(CharSequence msg) {
        showMessageDelayed(msg, 0);
    }

    /**
     * Unlike the controller overload, this one keeps the current core and only sets its loading
     * view.
     */
    public void attachView(View view) {
        if (timerCore != null) {
            timerCore.setLoadingView(view);
        }
    }

    /**
     * A delayed message goes back through this method with 0 when it fires, so the no-tips check
     * runs again at delivery time.
     */
    public void showMessageDelayed(CharSequence msg, long delay) {
        // Skips tips if tips are disabled by some config.
        if (TimerStateManager.getInstance().isNoTips()) {
            return;
        }
        if (delay <= 0) {
            if (timerCore != null) {
                timerCore.setLoadingText(msg);
            }
        } else {
            if (handler != null) {
                handler.postDelayed(()->{
                    showMessageInstant(msg);
                }, delay);
            }
        }
    }

    private void showMessageInstant(CharSequence msg) {
        showMessageDelayed(msg, 0);
    }

    public void setTimeLeft(long ms) {
        if (timerCore != null) {
            this.timerCore.updateProgress(ms);
        }
    }

    /**
     * Releases the core and cancels every pending post, including delayed starts and messages.
     * passedTime is rounded down to a multiple of 50, for example 1234 becomes 1200.
     */
    public void clearTimer() {
        if (timerCore != null) {
            timerCore.release();
            timerCore = null;
        }
        if (taskModel != null) {
            // rounds the passed time down to a multiple of 50 ms
            taskModel.passedTime = taskModel.passedTime - taskModel.passedTime % 50L;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Cleans up resources used by the timer.
     */
    @Override
    public void release() {
        removeActiveTimer();
        if (timerCore != null) {
            timerCore.release();
            timerCore = null;
        }
        if (taskModel != null) {
            taskModel.passedTime = taskModel.passedTime - taskModel.passedTime % 50L;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        paused = false;
        if (statusTracker != null) {
            statusTracker.onTimerRelease(taskModel);
        }
        if (reporter != null) {
            reporter.clearCallback();
        }
    }

    /**
     * Visibility events are no-ops here.
     */
    @Override
    public void onInvisible() {}

    @Override
    public void onVisible() {}

    public abstract String getTimerTag();

    public abstract void initComponents();

    public ReadTimerNativeTaskModel getTaskModel() {
        return taskModel;
    }

    @TimerType.TimerTypeDef
    public int getTimerType() {
        return timerType;
    }

    public Handler getHandler() {
        return handler;
    }

    public TimerController getTimer() {
        return timerCore;
    }

    public BaseTimerView getTimerView() {
        if (timerCore != null) {
            return timerCore.getTimerView();
        }
        return null;
    }

    public Activity getActivity() {
        return activity;
    }

    public TimerItem getTaskParams() {
        return taskParams;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * True when the daily max is reached or TimerStateManager marks this timer type as shown.
     */
    public boolean shouldBlock() {
        boolean dailyMaxReached = TimerStateManager.getInstance().isDailyMaxReached();
        boolean timerShown = TimerStateManager.getInstance().isTimerShown(getTimerType());
        return dailyMaxReached || timerShown;
    }


    public boolean isIgnoreIntercept() {
        return ignoreIntercept;
    }

    public void setIgnoreIntercept(boolean ignoreIntercept) {
        this.ignoreIntercept = ignoreIntercept;
    }

    //活跃的Timer
    public static final List<Integer> activeTimerIds = new ArrayList<>();

    /**
     * A repeated id is ignored, so the event reports the list size only after a real addition.
     * Failures while building or sending the event are swallowed.
     */
    public void addActiveTimer() {
        int id = this.hashCode();
        if (activeTimerIds.contains(id)) {
            return;
        }
        activeTimerIds.add(id);
        try {
            JsonObject params = new JsonObject();
            params.addProperty("TimerCount", activeTimerIds.size());
            EventReporter.trackShowWithChannel(2002, 701, "", params.toString());
        } catch (Exception e) {
        }
    }

    /**
     * remove(i) gets an Integer, so it removes by value rather than by index, and the return right
     * after it keeps the for-each loop from running on over the changed list.
     */
    public void removeActiveTimer() {
        int id = this.hashCode();
        for (Integer i : activeTimerIds) {
            if (i == id) {
                activeTimerIds.remove(i);
                return;
            }
        }
    }

}
