package com.zenlarex.cydarex.content.reward;

/**
 * 类名称：RewardContract
 *
 */

public interface RewardContract {

    /**
     * Implemented by RewardPresenter. RewardRequest always passes an empty errorMessage.
     */
    interface RewardCallback {
        /**
         * 发放金币结果返回
         * @param isNetSuccess true: 网络请求成功； false:网路请求失败
         * @param errorMessage 错误提示信息
         * @param isRewardSuccess 奖励发放是否成功
         * @param coinNumber 发放金币数量
         */
        void onRewardResult(boolean isNetSuccess, String errorMessage, boolean isRewardSuccess, int coinNumber);
    }
}
