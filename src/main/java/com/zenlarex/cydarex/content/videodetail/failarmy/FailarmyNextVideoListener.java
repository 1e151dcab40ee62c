/*
 * Receives the next video the presenter picks; the list fragment passes it on to its host
 * callback.
 */
package com.zenlarex.cydarex.content.videodetail.failarmy;

import android.support.annotation.NonNull;

import com.zenlarex.cydarex.content.model.NewsItemModel;

public interface FailarmyNextVideoListener {
    void onNextVideo(@NonNull NewsItemModel newsItemModel);
}
