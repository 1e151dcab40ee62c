package com.zenlarex.cydarex.content.reward;

/**
 * 类名称：CoinRewardContract
 *
 */

public interface CoinRewardContract {

    /**
     * Callback for the one-key coin reward. It carries only whether the request succeeded.
     */
    interface CoinRewardCallback {
        /**
         * 请求结果
         * @param isSuccess true：请求成功； false：请求失败
         */
        void onRewardResult(boolean isSuccess);
    }
}
