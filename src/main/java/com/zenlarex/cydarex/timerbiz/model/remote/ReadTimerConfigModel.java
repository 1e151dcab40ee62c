/*
 * Gson model of the timer configuration. It groups the close and tip flags, the task settings for
 * each content type, the reading limits, the login guide, the skin and the lucky-egg progress. The
 * ReadTimerTips parsed from the tips key is the type that ReadTimerTips.applyTips accepts. The
 * ReadTimerReadConfigModel here is the same type held by ReadTimerNativeTaskModel.
 */
package com.zenlarex.cydarex.timerbiz.model.remote;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 读取定时器配置数据
 */
public class ReadTimerConfigModel implements Serializable {

    private static final long serialVersionUID = 3101198551654309991L;

    /**
     * Int flag parsed from the shutdown key, kept as the raw number the server sends.
     */
    @SerializedName("shutdown")
    public int closeState;

    @SerializedName("notips")
    public int noTips;

    @SerializedName("lucky_egg")
    public LuckyEggProgress luckyEgg;

    // 未登录引导数据
    @SerializedName("timer_login_guide")
    public ReadTimerUnloginModel readTimerUnloginModel;

    // 短提示文案
    @SerializedName("tips")
    public ReadTimerTips readTimerTips;

    // AB试配置
    @SerializedName("ab_style")
    public int abStyle;

    @SerializedName("ab_new_coin_system")
    public int newCoinSystem;

    // 任务列表
    @SerializedName("tasks")
    public ReadTimerTaskModels taskModels;

    @SerializedName("redirect_url")
    public String redirectUrl;

    /**
     * Int flag from can_shutdown, kept as a raw number and not as a boolean.
     */
    @SerializedName("can_shutdown")
    public int canManualClose;

    @SerializedName("read_conf") // 阅读时长配置
    public ReadTimerReadConfigModel readConfigModel;

    @SerializedName("timer_skin") // 计时模式皮肤
    public TimerSkinModel skinModel;

    /**
     * Task settings keyed by the same strings that TimerRepository.getTaskType produces, except
     * that recomvideo2 has no entry here.
     */
    public static class ReadTimerTaskModels implements Serializable {

        private static final long serialVersionUID = -7152076404918763906L;

        // 文章任务配置
        @SerializedName("article")
        public ReadTimerTaskModel articleModel;

        // 精品任务配置
        @SerializedName("album")
        public ReadTimerTaskModel albumModel;

        // 推荐视频任务配置
        @SerializedName("recomvideo")
        public ReadTimerTaskModel recommendModel;

        // 短视频任务配置
        @SerializedName("smallvideo")
        public ReadTimerTaskModel smallVideoModel;

        // 视频任务配置
        @SerializedName("video")
        public ReadTimerTaskModel videoModel;
    }

    /**
     * There are no setters, so both counts come only from parsing and cannot be changed in place.
     */
    public static class LuckyEggProgress implements Serializable {

        @SerializedName("finish_count")
        private int finishCount;

        @SerializedName("cur_count")
        private int curCount;

        public int getFinishCount() {
            return finishCount;
        }

        public int getCurCount() {
            return curCount;
        }
    }
}
