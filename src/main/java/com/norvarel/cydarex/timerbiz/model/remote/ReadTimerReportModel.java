/*
 * Response to a reading-time report, with the result wrapped in the framework's BaseResult. The
 * result holds the stop flag, status and next task to time. It also holds the reward for the
 * current task, updated read settings, banner, read-length gift, first-report text, coin-system
 * flag, promotion rule and lucky egg state.
 */
package com.norvarel.cydarex.timerbiz.model.remote;

import com.google.gson.annotations.SerializedName;
import com.norvarel.framework.http.model.BaseResult;
import com.norvarel.cydarex.timerbiz.model.local_.LuckyEggModel;
import com.zenlarex.cydarex.timerbiz.model.remote.ReadTimerReadConfigModel;
import com.zenlarex.cydarex.timerbiz.model.remote.TimerMultipleRule;

import java.io.Serializable;

public class ReadTimerReportModel extends BaseResult<ReadTimerReportModel.ReadTimerReportResult> implements Serializable {
    private static final long serialVersionUID = 372255159967763638L;

    public static class ReadTimerReportResult {

        /**
         * 是否停止,1为停止，否则为正常
         */
        @SerializedName("is_stop")
        public int isStop;

        @SerializedName("status")
        public int status;

        @SerializedName("next_task")
        public ReadTimerTaskModel nextTask;

        @SerializedName("curr_task")
        public ReadTimerCurTaskReward currTask;

        @SerializedName("read_conf")
        public ReadTimerReadConfigModel readConf;

        @SerializedName("timer_banner")
        public ReadTimerBannerModel timerBanner;

        @SerializedName("read_length_gift")
        public ReadTimerRewardsModel readLengthGift;

        @SerializedName("first_report_desc")
        public String firstReportDesc;

        @SerializedName("ab_new_coin_system")
        public int abNewCoinSystem;

        @SerializedName("promote_rule")
        public TimerMultipleRule promoteRule;

        @SerializedName("lucky_egg")
        public LuckyEggModel luckyEgg;

        /**
         * Only exactly 1 counts as stopped; 0, 2 or any other value means the timer keeps running.
         */
        public boolean isStopped() {
            return this.isStop == 1;
        }

        /**
         * Only exactly 1 selects the new coin system; an absent key leaves 0, which means the old
         * one.
         */
        public boolean isNewCoinSystem() {
            return abNewCoinSystem == 1;
        }
    }

    /**
     * Named status code with value 6; status is a plain int, so callers compare it against this
     * constant directly.
     */
    public static final int STATUS_GLOBAL_MAX_COIN = 6;


}
