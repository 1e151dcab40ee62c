/*
 * Content that a share reward is judged on: whether it can be shared, whether it has a daily
 * limit, and its key.
 */
package com.zenlarex.cydarex.content.share;

public interface ShareCondition {

    boolean isShareable();

    boolean isDailyLimited();

    String getShareKey();
}
