/*
 * Reply to the report request sent by TimerRepository.sendReport. BaseResult wraps the ReportData
 * payload, which holds the next task, the current reward, banner, gift, multiplier rule and
 * lucky-egg state. Int flags from the server are read through helper methods that test for exactly
 * 1.
 */
package com.zenlarex.cydarex.timerbiz.model.remote;

import com.google.gson.annotations.SerializedName;
import com.norvarel.framework.http.model.BaseResult;
import com.zenlarex.cydarex.timerbiz.module.luckyegg.LuckyEggModel;

import java.io.Serializable;

/**
 * 定时汇报返回模型
 */
public class ReadTimerReportModel extends BaseResult<ReadTimerReportModel.ReportData> implements Serializable {

    private static final long serialVersionUID = 372255159967763638L;

    /**
     * Status code of 6, to be compared with ReportData.status.
     */
    public static final int STATUS_GLOBAL_MAX_COIN = 6;

    public static class ReportData {

        // 奖励数据
        @SerializedName("curr_task")
        public ReadTimerCurTaskReward currTask;

        // 新任务配置
        @SerializedName("next_task")
        public ReadTimerTaskModel nextTask;

        @SerializedName("status")
        public int status;

        // banner信息
        @SerializedName("timer_banner")
        public ReadTimerBannerModel timerBanner;

        @SerializedName("first_report_desc")
        public String firstReportDesc;

        @SerializedName("read_length_gift")
        public ReadLengthGiftModel readLengthGift;

        @SerializedName("promote_rule")
        public TimerMultipleRule promoteRule;

        // for new coin system
        @SerializedName("ab_new_coin_system")
        public int newCoinSystem;

        @SerializedName("is_stop")
        public int stopFlag;

        /**
         * Only the value 1 counts as stopped; 0, 2 or any other value reads as not stopped.
         */
        public boolean isStopped() {
            return stopFlag == 1;
        }

        /**
         * Same rule: true only when the flag is exactly 1.
         */
        public boolean isNewCoinSystem() {
            return newCoinSystem == 1;
        }

        @SerializedName("read_conf")
        public ReadTimerReadConfigModel readConfig;

        // Lucky Egg task
        @SerializedName("lucky_egg")
        public LuckyEggModel luckyEgg;
    }
}
