/*
 * Maps the read timer configuration response through Gson. It carries the shutdown and
 * manual-close flags, redirect URL, read settings, one task per content kind and tip texts. It
 * also has the skin, coin-system flag, lucky egg progress, login guide and timer style. Int flags
 * that are absent from the JSON stay 0.
 */
package com.norvarel.cydarex.timerbiz.model.remote;

import com.google.gson.annotations.SerializedName;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerReadConfigModel;
import com.zenlarex.cydarex.timerbiz.model.remote.TimerSkinModel;

import java.io.Serializable;

public class ReadTimerConfigModel implements Serializable {

    private static final long serialVersionUID = 3101198551654309991L;

    /**
     * One task per content kind under the keys video, smallvideo, recomvideo, article and album; a
     * missing key leaves its model null.
     */
    public static class ReadTimerTaskModels implements Serializable {

        private static final long serialVersionUID = -7152076404918763906L;
        @SerializedName("video")
        public ReadTimerTaskModel videoModel;

        @SerializedName("smallvideo")
        public ReadTimerTaskModel smallVideoModel;

        @SerializedName("recomvideo")
        public ReadTimerTaskModel recommendModel;

        @SerializedName("article")
        public ReadTimerTaskModel articleModel;

        @SerializedName("album")
        public ReadTimerTaskModel albumModel;
    }

    /**
     * Progress toward the next lucky egg. The fields have no setters, so only Gson fills them, and
     * both getters return 0 when the keys are absent.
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


    @SerializedName("shutdown")
    public int closeState;

    @SerializedName("redirect_url")
    public String redirectUrl;

    @SerializedName("read_conf")
    public ReadTimerReadConfigModel readConfigModel;

    @SerializedName("tasks")
    public ReadTimerTaskModels taskModels;

    @SerializedName("can_shutdown")
    public int canManualClose;

    @SerializedName("notips")
    public int noTips;

    @SerializedName("timer_skin")
    public TimerSkinModel skinModel;

    /**
     * Can be passed to ReadTimerTips.initTipsConstants to replace the default tip texts; a null
     * value leaves them unchanged.
     */
    @SerializedName("tips")
    public ReadTimerTips readTimerTips;

    @SerializedName("ab_new_coin_system")
    public int newCoinSystem;

    @SerializedName("lucky_egg")
    public LuckyEggProgress luckyEgg;

    @SerializedName("timer_login_guide")
    public ReadTimerUnloginModel readTimerUnloginModel;

    // 计时器样式
    @SerializedName("ab_style")
    public int abStyle;
}
