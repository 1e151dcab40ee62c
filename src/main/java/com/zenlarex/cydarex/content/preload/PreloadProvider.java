/*
 * Contract for a source of preload items: it holds the list given to setNewsItems, picks items for
 * given positions, and drops its state on clear.
 */
package com.zenlarex.cydarex.content.preload;

import android.support.annotation.Nullable;

import com.zenlarex.cydarex.content.model.NewsItemModel;

import java.util.List;

public interface PreloadProvider {

    void setNewsItems(@Nullable List<NewsItemModel> newsItemModels);

    List<NewsItemModel> getPreloadData(@Nullable int[] positions);

    void clear();
}
