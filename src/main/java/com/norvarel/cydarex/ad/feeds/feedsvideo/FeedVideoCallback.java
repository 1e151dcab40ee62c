/*
 * Events a FeedVideoAdView sends its host about the ad it shows.
 */
package com.norvarel.cydarex.ad.feeds.feedsvideo;

public interface FeedVideoCallback {
    void onAdStateChanged(boolean isVideo);


    void onAdRemoved();


    void onAdClosed();
}
