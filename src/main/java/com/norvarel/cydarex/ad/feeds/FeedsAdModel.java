package com.norvarel.cydarex.ad.feeds;

/**
 * A feed ad that can tell whether it is a video ad.
 */
public interface FeedsAdModel extends AdFeedResult {

    boolean isVideoAd();
}
