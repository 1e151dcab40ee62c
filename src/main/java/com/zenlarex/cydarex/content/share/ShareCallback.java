/*
 * Callback fired once ShareRewardListener has recorded a share.
 */
package com.zenlarex.cydarex.content.share;

public interface ShareCallback {

    void onComplete();
}
