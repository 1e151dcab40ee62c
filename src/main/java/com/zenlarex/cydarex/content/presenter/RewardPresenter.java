/*
 * Connects a RewardStateView to RewardRequest. The constructor registers this presenter as the
 * request's callback, sendReward forwards all arguments unchanged, and onRewardResult passes the
 * outcome to the view if one is attached.
 */
package com.zenlarex.cydarex.content.presenter;

import android.content.Context;

import com.norvarel.framework.common.mvp.BasePresenter;
import com.zenlarex.cydarex.content.reward.RewardContract;
import com.zenlarex.cydarex.content.reward.RewardRequest;
import com.zenlarex.cydarex.content.view.RewardStateView;

/**
 * 类名称：RewardPresenter
 *
 */

public class RewardPresenter extends BasePresenter<RewardStateView> implements RewardContract.RewardCallback{

    private Context context;
    private RewardRequest request;

    public RewardPresenter(Context context) {
        this.context = context;
        request = new RewardRequest(context, this);
    }

    @Override
    public void onViewDetached() {

    }

    /**
     * Every argument is passed straight through. RewardRequest builds the parameters and reports
     * back through onRewardResult.
     */
    public void sendReward(long upId, String cId, int view, int coin, int free, String channel) {
        request.sendReward(upId, cId, view, coin, free, channel);
    }

    /**
     * errorMessage is ignored. The view gets the network flag, the reward flag and the coin count
     * computed in RewardRequest.
     */
    @Override
    public void onRewardResult(boolean isSuccess, String errorMessage, boolean isRewardSuccess, int coinNumber) {
        if (getView() != null) {
            getView().showRewardState(isSuccess, isRewardSuccess, coinNumber);
        }
    }
}
