/*
 * View contract extending BaseView with one callback to refresh the one-key reward result.
 */
package com.zenlarex.cydarex.content.view;

import com.norvarel.framework.common.mvp.BaseView;

public interface OneKeyRewardView extends BaseView {

    void updateOneKeyRewardResult();

}
