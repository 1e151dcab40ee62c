/*
 * Holds process-wide timer state: a map of task models keyed by timer type, UI switches and skin
 * pushed in by TimerConfigLoader, lucky egg caches, and per-type shown marks. init preloads Lottie
 * animations, then fills the map with defaults for types 1, 2, 3 and 6, which immediately starts
 * the remote fetch that updates those same model objects. Types 4 and 5 are folded onto key 3 for
 * both task models and shown marks. The daily maximum flag is persisted as a date string in
 * QkTimerPrefs, so it lapses by itself on the next day.
 */
package com.zenlarex.cydarex.timerbiz.model;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.airbnb.lottie.LottieCompositionFactory;
import com.norvarel.framework.core.common.App;
import com.norvarel.cydarex.timerbiz.sdk.TimerType;
import com.zenlarex.cydarex.timerbiz.model.local_.ReadTimerNativeTaskModel;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerBannerModel;
import com.zenlarex.cydarex.timerbiz.model.remote.ShortVideoInfoModel;
import com.zenlarex.cydarex.timerbiz.model.remote.TimerSkinModel;
import com.zenlarex.cydarex.timerbiz.statis.EventReporter;
import com.zenlarex.cydarex.timerbiz.util.QkTimerPrefs;
import com.zenlarex.cydarex.timerbiz.util.TimeUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 计时器状态管理器
 *
 * 职责：
 * 1. 管理所有计时器任务模型
 * 2. 持有运行时临时状态（各类 boolean flag）
 * 3. 管理主题皮肤、幸运蛋进度等共享数据
 * 4. 初始化时预加载 Lottie 动画
 *
 * 单例模式：应用级唯一实例
  */
public class TimerStateManager {

    // 单例
    private TimerStateManager() {}

    /**
     * The holder class loads on the first getInstance call, so the instance is created lazily and
     * once without explicit locking.
     */
    private static class SingletonHolder {
        private static volatile TimerStateManager instance = new TimerStateManager();
    }

    public static TimerStateManager getInstance() {
        return SingletonHolder.instance;
    }

    // ==================== 初始化 ====================

    /**
     * 初始化入口
     *
     * 执行顺序：
     * 1. 预加载动画资源
     * 2. 初始化各任务模型
     */
    public void init() {
        preloadAnimations();
        initTimerTasks();
    }

    // ==================== 资源预加载 ====================

    /** 预加载全部动画资源 */
    private void preloadAnimations() {
        preloadLottieAnimations();
    }

    /** 从网络预加载 Lottie 动画 */
    private void preloadLottieAnimations() {
        // The returned load tasks are discarded; these calls only start the loads.
        Context ctx = App.get();

        LottieCompositionFactory.fromUrl(ctx, "https://static-oss.example/json/timer_ui_loading_one.json");
        LottieCompositionFactory.fromUrl(ctx, "https://static-oss.example/json/timer_ui_loading_one_auxiliary.json");
        LottieCompositionFactory.fromUrl(ctx, "https://static-oss.example/json/timer_ui_coin_one.json");
        LottieCompositionFactory.fromUrl(ctx, "https://static-oss.example/json/timer_lucky_egg_opt3.json");
    }

    // ==================== 任务模型管理 ====================

    /** 4 个计时器任务模型（ConcurrentHashMap 保证多线程安全） */
    private Map<Integer, ReadTimerNativeTaskModel> timerTaskModels = new ConcurrentHashMap<>(4);

    /** 应用计时器配置（加载初始值 / 拉取远端配置后更新） */
    private void initTimerTasks() {
        // If a put throws, the keys added before it stay in the map and the failure is reported
        // through EventReporter. saveTimerTasks still runs on the partial map.
        try {
            timerTaskModels.put(1, TimerConfigLoader.createNativeTask(1));
            timerTaskModels.put(2, TimerConfigLoader.createNativeTask(2));
            timerTaskModels.put(3, TimerConfigLoader.createNativeTask(3));
            timerTaskModels.put(6, TimerConfigLoader.createNativeTask(6));
        } catch (Exception e) {
            try {
                JSONObject params = new JSONObject();
                params.putOpt("is_error", 1);
                params.putOpt("error_type", "initTimerConfig");
                params.putOpt("error_msg", e.getMessage());
                EventReporter.trackBehavior(8024, 636, params.toString());
            } catch (Exception ignored) {
                e.printStackTrace();
            }
        }
        // Every initialization is followed by a fetch, so a lazy init from getTimerTaskModel also
        // contacts the server.
        saveTimerTasks();
    }

    private void ensureTimerTasks() {
        // Refills only an empty map; a map left partly filled by a failed init stays as it is.
        // This path skips the animation preload, which only init performs.
        if (timerTaskModels.size() == 0) {
            initTimerTasks();
        }
    }

    public ReadTimerNativeTaskModel getTimerTaskModel(@TimerType.TimerTypeDef int type) {
        ensureTimerTasks();
        int key = type;
        // Example: type 5 becomes key 3 and returns the same object as type 3, so passedTime
        // changes made through one show on the other.
        if (type == 4 ||
            type == 5) {
            key = 3; // 类型 4、5 与 3 共用任务模型
        }
        ReadTimerNativeTaskModel taskModel = timerTaskModels.get(key);
        // A missing model is reported but null is still returned, so callers must handle null for
        // any type other than 1 to 6.
        if (taskModel == null) {
            try {
                JSONObject params = new JSONObject();
                params.putOpt("timer_type", type);
                params.putOpt("is_error", 1);
                params.putOpt("error_type", "getTimerTaskModel");
                EventReporter.trackBehavior(8024, 636, params.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return taskModel;
    }

    /** 清空所有任务计时进度 */
    public void resetPassedTime() {
        if (timerTaskModels == null) return;
        // Only zeroes passedTime; the tasks and read config from the server stay as they are.
        for (ReadTimerNativeTaskModel task : timerTaskModels.values()) {
            if (task != null) {
                task.passedTime = 0;
            }
        }
    }

    /** 拉取远端配置并应用到任务模型 */
    public void saveTimerTasks() {
        // No fetch while the map is empty, since applyConfig needs the models to exist.
        if (timerTaskModels.size() == 0) return;
        TimerConfigLoader.fetchTimerInfo(timerTaskModels);
    }

    // ==================== 临时状态标志 ====================

    /** 今日是否已达上限 */
    private boolean reachedDailyMax;

    /** 每类计时器的展示标记 */
    private SparseBooleanArray timerShownTypes;

    private boolean timerFlagB;

    private boolean timerFlagC;

    private boolean timerFlagD;

    private boolean timerFlagE;

    private boolean timerFlagF;

    /** 是否使用 AB 样式 */
    private boolean abStyle;

    /** 奖励剩余时间，默认 -1 */
    private long rewardTimeLeft = -1;

    // ==================== 幸运蛋进度 ====================

    private volatile int passedTimeCache = 0;

    /** 默认 0 */
    private volatile int rewardCache = 0;

    // ==================== 主题皮肤 ====================

    /** 计时器皮肤 */
    private TimerSkinModel skinModel;

    // ==================== 内容模型 ====================

    /** banner 配置 */
    private ReadTimerBannerModel bannerModel;

    /** 短视频任务配置模型 */
    private ShortVideoInfoModel shortVideoInfo;

    // ==================== 开关配置 ====================

    /** 是否不显示 Tips */
    private boolean noTips;

    /** 是否关闭计时器 */
    private boolean closeState;

    /** 是否可手动关闭计时器 */
    private boolean canManualClose;

    /** 是否使用新版金币系统 */
    private boolean newCoinSystem;

    private String redirectUrl;


    // ==================== 日期判断与页面状态 ====================

    /** 检查今日是否已达上限（按 prefs 中记录的日期判断） */
    public boolean isDailyMaxReached() {
        // Comparing the stored date with today's string makes the flag lapse on the next day
        // without any clearing. An empty stored value never matches.
        return QkTimerPrefs.getString(App.get(), "key_reach_daily_max_date", "")
                .equals(TimeUtil.getTodayDate());
    }

    /** 设置每日上限状态（同时持久化到 prefs [key_reach_daily_max_date]） */
    public void setDailyMaxReached(boolean reached) {
        // Storing "" for false makes isDailyMaxReached return false. The field is updated too, but
        // isDailyMaxReached reads only prefs.
        String dateStr = reached ? TimeUtil.getTodayDate() : "";
        QkTimerPrefs.putString(App.get(), "key_reach_daily_max_date", dateStr);
        this.reachedDailyMax = reached;
    }

    /**
     * 检查指定类型是否已展示过。
     *
     * @param type 计时器类型，4、5 与 3 共用标记
     * @return true=已展示，false=未展示
     */
    public boolean isTimerShown(@TimerType.TimerTypeDef int type) {
        // Before any setTimerShown call the array is null and every type reads as not shown.
        if (timerShownTypes == null) return false;
        int key = (type == 4 || type == 5) ? 3 : type;
        return timerShownTypes.get(key);
    }

    /**
     * 将指定类型设为展示或未展示。
     * @param type 计时器类型，4、5 与 3 共用标记
     * @param show true=标记已展示，false=清除标记
     */
    public void setTimerShown(@TimerType.TimerTypeDef int type, boolean show) {
        if (timerShownTypes == null) {
            timerShownTypes = new SparseBooleanArray(4);
        }
        // Example: setTimerShown(4, true) stores under key 3, so isTimerShown(3) and
        // isTimerShown(5) both return true.
        int key = (type == 4 || type == 5) ? 3 : type;
        timerShownTypes.put(key, show);
    }

    public void setTimerFlagB(boolean flag) { this.timerFlagB = flag; }
    public void setTimerFlagC(boolean flag) { this.timerFlagC = flag; }
    public void setTimerFlagD(boolean flag) { this.timerFlagD = flag; }
    public boolean getTimerFlagD() { return this.timerFlagD; }
    public long getRewardTimeLeft() { return rewardTimeLeft; }
    public void setRewardTimeLeft(long time) { rewardTimeLeft = time; }

    // ==================== 主题皮肤 ====================

    public ReadTimerBannerModel getBannerModel() { return bannerModel; }
    public void setBannerModel(ReadTimerBannerModel model) { bannerModel = model; }

    public TimerSkinModel getSkinModel() { return skinModel; }
    public void setSkinModel(TimerSkinModel model) { this.skinModel = model; }

    // ==================== 开关 ====================

    public void setNoTips(boolean noTips) { this.noTips = noTips; }
    public boolean isNoTips() { return noTips; }

    public void setCloseState(boolean closeState) { this.closeState = closeState; }
    public boolean isCloseState() { return closeState; }

    public boolean isCanManualClose() { return canManualClose; }
    public void setCanManualClose(boolean v) { this.canManualClose = v; }

    public boolean isNewCoinSystem() { return newCoinSystem; }
    public void setNewCoinSystem(boolean v) { this.newCoinSystem = v; }

    // ==================== 短视频任务 ====================

    public void setShortVideoInfo(ShortVideoInfoModel model) { this.shortVideoInfo = model; }

    public void setTimerFlagE(boolean flag) { this.timerFlagE = flag; }
    public void setTimerFlagF(boolean flag) { this.timerFlagF = flag; }

    public boolean isAbStyle() {
        return abStyle;
    }

    public void setAbStyle(boolean abStyle) {
        this.abStyle = abStyle;
    }

    // ==================== 幸运蛋进度 ====================

    public int getPassedTimeCache() { return passedTimeCache; }
    public int getRewardCache() { return rewardCache; }
    /**
     * TimerConfigLoader passes the lucky egg curCount and finishCount here, or 0 and 0 when none
     * was sent.
     */
    public void setCaches(int passedTime, int rewardCount) {
        this.passedTimeCache = passedTime;
        this.rewardCache = rewardCount;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
