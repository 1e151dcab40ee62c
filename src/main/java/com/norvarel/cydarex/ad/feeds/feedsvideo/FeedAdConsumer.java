/*
 * RxJava success consumer that stores each emitted CpcFeedAd into its FeedVideoAd's pendingAd
 * field, where showAd later takes it; emitting any other type fails the cast.
 */
package com.norvarel.cydarex.ad.feeds.feedsvideo;

import com.norvarel.cydarex.ad.feeds.CpcFeedAd;

import io.reactivex.functions.Consumer;

final class FeedAdConsumer implements Consumer {

    private final FeedVideoAd videoAd;

    private FeedAdConsumer(FeedVideoAd videoAd) {
        this.videoAd = videoAd;
    }

    public static Consumer create(FeedVideoAd videoAd) {
        return new FeedAdConsumer(videoAd);
    }

    @Override
    public void accept(Object o) throws Exception {
        videoAd.pendingAd = (CpcFeedAd) o;
    }
}
