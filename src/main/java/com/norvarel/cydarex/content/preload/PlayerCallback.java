package com.norvarel.cydarex.content.preload;

import android.support.annotation.Nullable;

import com.zenlarex.cydarex.content.model.NewsItemModel;

import java.util.List;

/**
 * Supplies the video preloader with the items to load.
 */
public interface PlayerCallback {

    void prepareData(@Nullable List<NewsItemModel> newsItemModels);

    /**
     * The items to preload around the given positions, or null for none.
     */
    List<NewsItemModel> getPreloadData(int[] positions);

    void clear();
}
