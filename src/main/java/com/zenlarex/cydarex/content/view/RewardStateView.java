/*
 * View contract that receives reward-state flags and an integer cash amount.
 */
package com.zenlarex.cydarex.content.view;

import com.norvarel.framework.common.mvp.BaseView;

public interface RewardStateView extends BaseView {
    void showRewardState(boolean showNewState, boolean newAvailable, int newCashForReal);
}
