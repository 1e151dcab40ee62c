/*
 * Reply to TimerRepository.resetTimer. It wraps ResetData, which holds the stop and coin-system
 * flags, the content play count, banner, skin and lucky-egg state. currentStep has no serialized
 * name and is filled by TimerRepository from the caller's step before the reply is delivered.
 */
package com.zenlarex.cydarex.timerbiz.model.remote;

import com.google.gson.annotations.SerializedName;
import com.norvarel.framework.http.model.BaseResult;
import com.zenlarex.cydarex.timerbiz.module.luckyegg.LuckyEggModel;

import java.io.Serializable;

/**
 * 重置计时返回数据
 */
public class ReadTimerResetModel extends BaseResult<ReadTimerResetModel.ResetData> implements Serializable {

    private static final long serialVersionUID = -5381328370797719117L;

    public static class ResetData {
        @SerializedName("status")
        public int status;

        // Calling {@link ResetData#isStopped()} to get truly stop flag
        @SerializedName("is_stop")
        public int stopFlag;

        @SerializedName("ab_new_coin_system")
        public int newCoinSystem;

        @SerializedName("content_info")
        public ContentInfo contentInfo;

        @SerializedName("timer_banner")
        public ReadTimerBannerModel timerBanner;

        @SerializedName("timer_skin")
        public TimerSkinModel timerSkin;

        // Lucky Egg task
        @SerializedName("lucky_egg")
        public LuckyEggModel luckyEgg;

        // 当前重置的内容来自第几步
        private int currentStep = 1;

        /**
         * True only when the flag is exactly 1; any other value reads as not stopped.
         */
        public boolean isStopped() {
            return stopFlag == 1;
        }

        /**
         * Same exact-1 test as isStopped.
         */
        public boolean isNewCoinSystem() {
            return newCoinSystem == 1;
        }

        public int getCurrentStep() {
            return currentStep;
        }

        /**
         * currentStep defaults to 1 until TimerRepository copies in the step that was passed to
         * resetTimer.
         */
        public void setCurrentStep(int step) {
            this.currentStep = step;
        }
    }
}
