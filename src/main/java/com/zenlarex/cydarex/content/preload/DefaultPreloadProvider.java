/*
 * Supplies the items to preload for the current position. It keeps the last list handed in,
 * filters it to video items on each request, and returns either the first three videos or those
 * from index 3 onward. Returns null rather than an empty list whenever there is nothing to
 * preload.
 */
package com.zenlarex.cydarex.content.preload;

import android.support.annotation.Nullable;
import android.util.Log;

import com.zenlarex.cydarex.content.model.NewsItemModel;

import java.util.ArrayList;
import java.util.List;

public class DefaultPreloadProvider implements PreloadProvider {

    private static final String TAG = "c";
    private static final boolean DEBUG = com.airbnb.lottie.L.DBG;

    private List<NewsItemModel> newsItems;

    @Override
    public void setNewsItems(@Nullable List<NewsItemModel> newsItemModels) {
        if (DEBUG) {
            Log.d(TAG, "prepareData() newsItemModels size== "
                    + (newsItemModels == null ? null : newsItemModels.size()));
        }
        this.newsItems = newsItemModels;
    }

    @Override
    public List<NewsItemModel> getPreloadData(int[] positions) {
        // Checked first so that a cancelled pool thread skips the filtering work.
        if (Thread.currentThread().isInterrupted()) {
            return null;
        }

        if (newsItems == null || newsItems.isEmpty()) {
            return null;
        }

        if (positions == null || positions.length <= 0) {
            return null;
        }

        List<NewsItemModel> newsItemModels = new ArrayList<>();
        for (NewsItemModel newsItem : newsItems) {
            if (newsItem != null && newsItem.getContentType() == NewsItemModel.CONTENT_TYPE_VIDEO) {
                newsItemModels.add(newsItem);
            }
        }
        if (DEBUG) {
            Log.d(TAG, "getPreloadData() newsItemModels size== " + (newsItemModels.size()));
        }
        if (newsItemModels.isEmpty()) {
            return null;
        }

        // Only the first entry of positions is used; any others are ignored.
        int position = positions[0];
        if (DEBUG) {
            Log.d(TAG, "getPreloadData() position== " + position);
        }

        int fromIndex = 0;
        int toIndex = newsItemModels.size();
        // With more than three videos, positions 0 to 2 get indexes 0..2 and later positions get
        // index 3 to the end. For example, five videos at position 4 give indexes 3 and 4. Three
        // or fewer videos are returned whole.
        if (toIndex > 3) {
            if (position > 2) {
                fromIndex = 3;
            }
            if (position <= 2) {
                toIndex = 3;
            }
        }
        return newsItemModels.subList(fromIndex, toIndex);
    }

    @Override
    public void clear() {
        //默认什么都不做
    }
}
