package com.norvarel.cydarex.content.videodetail.failarmy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenlarex.cydarex.content.model.NewsItemModel;

/**
 * What the collection sheet tells the video detail page.
 */
public interface FailarmyCallback {

    void onFailarmyClick(@Nullable NewsItemModel newsItemModel);

    void onFailarmyNextVideo(@Nullable NewsItemModel newsItemModel);

    /**
     * Gets the presenter's model JSON, or an empty string when there is no presenter.
     */
    void onFailarmyDismiss(@NonNull String failarmyModelJson);
}
