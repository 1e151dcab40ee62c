/*
 * A callback for a news item's new comment count and its new reward amount.
 */
package com.zenlarex.cydarex.content.observable;

import com.example.baselib.annotation.SdkClass;

@SdkClass
public interface ContentCountListener {

    /**
     * 评论数量变更
     */
    void onCommentCountChanged(String newsId, int newCount);

    /**
     * 收益变更
     */
    void onRewardAmountChanged(String newsId, int newAmount, boolean detail);
}
