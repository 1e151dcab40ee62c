/*
 * Response to a timer reset, wrapping its result in BaseResult. The result holds the stop flag,
 * status, banner, coin-system flag, skin and lucky egg state. It also keeps a local reset state
 * that can only be set from outside.
 */
package com.norvarel.cydarex.timerbiz.model.remote;

import com.google.gson.annotations.SerializedName;
import com.norvarel.framework.http.model.BaseResult;
import com.norvarel.cydarex.timerbiz.model.local_.LuckyEggModel;
import com.zenlarex.cydarex.timerbiz.model.remote.TimerSkinModel;

import java.io.Serializable;

public class ReadTimerResetModel extends BaseResult<ReadTimerResetModel.ReadTimerResetResult> implements Serializable {

    private static final long serialVersionUID = -5381328370797719117L;

    public static class ReadTimerResetResult {

        /**
         * 是否停止,1为停止
         */
        @SerializedName("is_stop")
        public int isStop;

        @SerializedName("status")
        public int status;

        @SerializedName("timer_banner")
        public ReadTimerBannerModel timerBanner;

        @SerializedName("ab_new_coin_system")
        public int abNewCoinSystem;

        @SerializedName("timer_skin")
        public TimerSkinModel timerSkin;

        @SerializedName("lucky_egg")
        public LuckyEggModel luckyEgg;

        private int resetState = 1;

        /**
         * Only exactly 1 counts as stopped; any other value, including the 0 left by an absent
         * key, means not stopped.
         */
        public boolean isStopped() {
            return this.isStop == 1;
        }

        public boolean isNewCoinSystem() {
            return abNewCoinSystem == 1;
        }

        public void setResetState(int resetState) {
            this.resetState = resetState;
        }

    }
}
