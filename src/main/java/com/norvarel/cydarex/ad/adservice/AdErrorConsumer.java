/*
 * RxJava error consumer for the ad subscription. It ignores the error value and switches the
 * fragment to its fallback image.
 */
package com.norvarel.cydarex.ad.adservice;

import io.reactivex.functions.Consumer;

final class AdErrorConsumer implements Consumer {
    private final PhotoViewAdFragment fragment;

    private AdErrorConsumer(PhotoViewAdFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(PhotoViewAdFragment fragment) {
        return new AdErrorConsumer(fragment);
    }

    @Override
    public void accept(Object error) throws Exception {
        fragment.showFallbackImage();
    }
}
