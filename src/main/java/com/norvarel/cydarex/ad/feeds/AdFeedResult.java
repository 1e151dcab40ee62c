package com.norvarel.cydarex.ad.feeds;

import com.norvarel.cydarex.ad.AdTypeEnum;

/**
 * A loaded feed ad, of one of the SDK types.
 */
public interface AdFeedResult {

    AdTypeEnum getAdType();
}
