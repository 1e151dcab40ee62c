/*
 * Connects a OneKeyRewardView to CoinRewardRequest. The constructor creates the request with this
 * presenter as its callback. sendCoinReward picks the price and forwards the call, and
 * onRewardResult updates the view only on success.
 */
package com.zenlarex.cydarex.content.presenter;

import android.content.Context;

import com.norvarel.framework.common.mvp.BasePresenter;
import com.zenlarex.cydarex.content.reward.CoinRewardContract;
import com.zenlarex.cydarex.content.reward.CoinRewardRequest;
import com.zenlarex.cydarex.content.view.OneKeyRewardView;

/**
 * 类名称：CoinRewardPresenter
 *
 */

public class CoinRewardPresenter extends BasePresenter<OneKeyRewardView> implements CoinRewardContract.CoinRewardCallback {

    private Context context;
    private CoinRewardRequest request;

    public CoinRewardPresenter(Context context) {
        this.context = context;
        request = new CoinRewardRequest(context, this);
    }

    @Override
    public void onViewDetached() {

    }

    /**
     * A failed request changes nothing on screen, and a result that arrives with no attached view
     * is dropped.
     */
    @Override
    public void onRewardResult(boolean isSuccess) {
        if (getView() != null) {
            if (isSuccess) {
                getView().updateOneKeyRewardResult();
            }
        }
    }

    /**
     * The amount sent depends on isFree. For example, with coinPrice 10 and coinFreePrice 2,
     * isFree true sends 2 and isFree false sends 10. The request field is set in the constructor,
     * so the null check only guards later reassignment.
     */
    public void sendCoinReward(String newsId, String upPlayerId, String channel, boolean isFree, int coinPrice, int coinFreePrice) {
        if (request != null) {
            request.sendCoinReward(newsId, upPlayerId, channel, isFree, isFree ? coinFreePrice : coinPrice);
        }
    }
}
