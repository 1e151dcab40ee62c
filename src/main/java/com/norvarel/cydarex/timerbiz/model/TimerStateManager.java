/*
 * Process-wide singleton holding the timer state: per-type task models, server-driven flags,
 * per-type closed flags, lucky egg progress and the daily-limit date. init starts loading Lottie
 * animations, builds default models for types 1, 2, 3 and 6, then starts the config request that
 * fills them in later. Types 4 and 5 share type 3's model and flag. Most fields are plain
 * accessors filled by TimerConfigHelper.applyConfig. The daily-limit state is kept in preferences
 * as a date.
 */
package com.norvarel.cydarex.timerbiz.model;

import android.util.SparseBooleanArray;

import com.airbnb.lottie.LottieCompositionFactory;
import com.norvarel.framework.core.common.App;
import com.norvarel.cydarex.timerbiz.model.local_.ReadTimerNativeTaskModel;
import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerBannerModel;
import com.zenlarex.cydarex.timerbiz.model.remote.ShortVideoInfoModel;
import com.zenlarex.cydarex.timerbiz.model.remote.TimerSkinModel;
import com.norvarel.cydarex.timerbiz.sdk.TimerType;
import com.norvarel.cydarex.timerbiz.statis.StatisReporter;
import com.norvarel.cydarex.timerbiz.utils.QkTimerPrefs;
import com.norvarel.cydarex.timerbiz.utils.TimeUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class TimerStateManager {

    private SparseBooleanArray timerTypeFlags;
    private boolean enabled;
    private boolean pendingFlag;
    private ReadTimerBannerModel banner;
    private boolean reachedDailyMax;
    private TimerSkinModel skin;
    private boolean noTips;
    //true 系统关闭，false 系统开启
    private boolean closed;
    //是否开启手动关闭
    private boolean canManualClose;
    /**
     * Keyed by timer type. The map itself is passed to TimerConfigHelper.fetchConfig, which later
     * replaces fields on the models inside it.
     */
    private Map<Integer, ReadTimerNativeTaskModel> taskModels = new ConcurrentHashMap<>(4);
    /**
     * -1 marks that no time has been set yet.
     */
    private long lastTime = -1;
    private boolean newCoinSystem;
    //小视频信息
    private ShortVideoInfoModel shortVideoInfo;
    private boolean extraFlag;
    private boolean abStyle;
    private volatile int luckyEggValue;
    private volatile int luckyEggCount;
    private String redirectUrl;

    private static class TimerStateHolder {
        /**
         * The holder class loads on the first getInstance call, so the instance is created lazily
         * under the JVM's class initialization lock.
         */
        private static volatile TimerStateManager INSTANCE = new TimerStateManager();
    }
    private TimerStateManager() {}

    public static TimerStateManager getInstance() {
        return TimerStateHolder.INSTANCE;
    }

    public void init() {
        preloadAnimations();
        initTaskModels();
    }

    private void preloadAnimations() {
        preloadLottieAnimations();
    }

    private void preloadLottieAnimations() {
        // The returned tasks are ignored; these calls only start the downloads so that later loads
        // of the same URLs can hit Lottie's cache.
        LottieCompositionFactory.fromUrl(App.get(), "https://static-oss.example/json/timer_ui_loading_one.json");
        LottieCompositionFactory.fromUrl(App.get(), "https://static-oss.example/json/timer_ui_loading_one_auxiliary.json");
        LottieCompositionFactory.fromUrl(App.get(), "https://static-oss.example/json/timer_ui_coin_one.json");
        LottieCompositionFactory.fromUrl(App.get(), "https://static-oss.example/json/timer_lucky_egg_opt3.json");
    }


    private void initTaskModels() {
        try {
            taskModels.put(1, TimerConfigHelper.createTaskModel(1));
            taskModels.put(2, TimerConfigHelper.createTaskModel(2));
            taskModels.put(3, TimerConfigHelper.createTaskModel(3));
            taskModels.put(6, TimerConfigHelper.createTaskModel(6));
        } catch (Exception e) {
            try {
                JSONObject eventJson = new JSONObject();
                eventJson.putOpt("is_error", 1);
                eventJson.putOpt("error_type", "initTimerConfig");
                eventJson.putOpt("error_msg", e.getMessage());
                StatisReporter.trackBehaviorEvent(8024, 636, eventJson.toString());
            } catch (Exception ex) {
                e.printStackTrace();
            }
        }

        //网络请求
        saveTaskModels();
    }

    private void ensureTaskModels() {
        if (taskModels.size() == 0) {
            // If init never ran, the defaults are built on demand here, which also starts another
            // config request.
            initTaskModels();
        }
    }

    public ReadTimerNativeTaskModel getTaskModel(@TimerType.TimerTypeDef int type) {
        ensureTaskModels();
        // For example, getTaskModel(5) reads key 3, so types 3, 4 and 5 share one model object and
        // its passedTime.
        int modelType = type;
        switch (type) {
            case 4:
            case 5:
                //推荐流和全屏流复用
                modelType = 3;
                break;
        }
        ReadTimerNativeTaskModel taskModel = taskModels.get(modelType);
        if (taskModel == null) {
            try {
                JSONObject eventJson = new JSONObject();
                eventJson.putOpt("timer_type", type);
                eventJson.putOpt("is_error", 1);
                eventJson.putOpt("error_type", "getTimerTaskModel");
                StatisReporter.trackBehaviorEvent(8024, 636, eventJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Callers must handle null; the missing type has already been reported as an event.
            return null;
        }
        return taskModel;
    }

    public void resetPassedTime() {
        if (taskModels == null) {
            return;
        }
        // Zeroes every stored model, including the one shared by types 3, 4 and 5.
        for (ReadTimerNativeTaskModel taskModel : taskModels.values()) {
            if (taskModel != null) {
                taskModel.passedTime = 0L;
            }
        }
    }

    public void saveTaskModels() {
        if (taskModels.size() == 0) {
            return;
        }
        // Returns at once; the models are updated later if the request succeeds.
        TimerConfigHelper.fetchConfig(taskModels);
    }

    public boolean isReachedDailyMax() {
        String todayDateStr = TimeUtils.getTodayDate();
        String reachDate = QkTimerPrefs.getStringOrDefault(App.get(), "key_reach_daily_max_date", "");
        // True only when the stored date equals today's date string, so a limit reached yesterday
        // reads false today without any clearing step.
        if (reachDate.equals(todayDateStr)) {
            return true;
        }
        return false;
    }

    public void setReachedDailyMax(boolean reachedDailyMax) {
        // Passing false stores an empty string in place of the date.
        String value = reachedDailyMax ? TimeUtils.getTodayDate() : "";
        QkTimerPrefs.putString(App.get(), "key_reach_daily_max_date", value);
        this.reachedDailyMax = reachedDailyMax;
    }

    public boolean isTimerTypeFlagged(@TimerType.TimerTypeDef int type) {
        // Null until the first setTimerTypeFlag call; until then, and for any type never set, this
        // returns false.
        if (timerTypeFlags == null) {
            return false;
        }
        switch (type) {
            case 4:
            case 5:
                //推荐流和全屏流复用
                type = 3;
                break;
        }
        return timerTypeFlags.get(type);
    }

    public void setTimerTypeFlag(@TimerType.TimerTypeDef int type, boolean closed) {
        if (timerTypeFlags == null) {
            timerTypeFlags = new SparseBooleanArray(4);
        }
        switch (type) {
            case 4:
            case 5:
                type = 3;
                break;
        }
        // Types 4 and 5 write key 3, so setting one flag sets it for types 3, 4 and 5 together.
        timerTypeFlags.put(type, closed);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPendingFlag(boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
    }

    public long getLastTime() {
        return this.lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public ReadTimerBannerModel getBanner() {
        return banner;
    }

    public void setBanner(ReadTimerBannerModel banner) {
        this.banner = banner;
    }

    public TimerSkinModel getSkin() {
        return skin;
    }

    public void setSkin(TimerSkinModel skin) {
        this.skin = skin;
    }

    public void setNoTips(boolean noTips) {
        this.noTips = noTips;
    }

    public boolean isNoTips() {
        return this.noTips;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isClosed() {
        return this.closed;
    }

    public boolean isCanManualClose() {
        return canManualClose;
    }

    public void setCanManualClose(boolean canManualClose) {
        this.canManualClose = canManualClose;
    }

    public void setNewCoinSystem(boolean newCoinSystem) {
        this.newCoinSystem = newCoinSystem;
    }

    public boolean isNewCoinSystem() {
        return this.newCoinSystem;
    }


    public void setShortVideoInfo(ShortVideoInfoModel infoModel) {
        this.shortVideoInfo = infoModel;
    }

    public void setExtraFlag(boolean flag) {
        this.extraFlag = flag;
    }

    public boolean isAbStyle() {
        return abStyle;
    }

    public void setAbStyle(boolean abStyle) {
        this.abStyle = abStyle;
    }

    public int getLuckyEggValue() {
        return luckyEggValue;
    }

    public int getLuckyEggCount() {
        return luckyEggCount;
    }

    public void setLuckyEgg(int value,int count) {
        // The two fields are written one after the other, each as its own volatile write.
        luckyEggValue = value;
        luckyEggCount = count;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String url) {
        this.redirectUrl = url;
    }
}
