/*
 * RxJava consumer for each loaded ad. It casts the raw item to CpcFeedAd and hands it to the
 * fragment's bindAd, so an item of any other type would throw ClassCastException.
 */
package com.norvarel.cydarex.ad.adservice;

import com.norvarel.cydarex.ad.feeds.CpcFeedAd;

import io.reactivex.functions.Consumer;

final class AdResultConsumer implements Consumer {
    private final PhotoViewAdFragment fragment;

    private AdResultConsumer(PhotoViewAdFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(PhotoViewAdFragment fragment) {
        return new AdResultConsumer(fragment);
    }

    @Override
    public void accept(Object feedAd) throws Exception {
        fragment.bindAd((CpcFeedAd) feedAd);
    }
}
