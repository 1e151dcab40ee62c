package com.norvarel.cydarex.content.videodetail.failarmy;

import android.support.annotation.NonNull;

import com.zenlarex.cydarex.content.model.NewsItemModel;

/**
 * Receives from the presenter the item that plays after the current one.
 */
public interface FailarmyPlaybackController {

    void setNextPlayData(@NonNull NewsItemModel newsItemModel);
}
