/*
 * Notifications the list fragment sends its host: the tapped item, the next video the presenter
 * picked, and the presenter's model JSON on dismissal or item click.
 */
package com.zenlarex.cydarex.content.videodetail.failarmy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenlarex.cydarex.content.model.NewsItemModel;

public interface FailarmyCallback {
    void onFailarmyClick(@Nullable NewsItemModel feedItemModel);

    void onFailarmyNextVideo(@Nullable NewsItemModel feedItemModel);

    void onFailarmyDismiss(@NonNull String dismissItemModelJson);
}
