/*
 * Picks which video items to preload for a detail page. prepareData keeps the caller's list by
 * reference. getPreloadData filters it down to items whose content type is 3 and returns a window
 * of them chosen by the first visible position. When there are more than three such items, a
 * position of 2 or less gives the first three and a larger position gives the rest. Example: five
 * matching items and position 1 give indexes 0 to 2, while position 4 gives indexes 3 and 4. With
 * three or fewer matching items, all of them are returned. clear does nothing, so the list stays
 * held.
 */
package com.norvarel.cydarex.content.preload;

import android.support.annotation.Nullable;
import android.util.Log;

import com.zenlarex.cydarex.content.model.NewsItemModel;

import java.util.ArrayList;
import java.util.List;

public class ListPreloadProvider implements PlayerCallback {

    private static final String TAG = ListPreloadProvider.class.getSimpleName();
    private static final boolean DEBUG = com.airbnb.lottie.L.DBG;
    private List<NewsItemModel> newsItems;

    @Override
    public void prepareData(@Nullable List<NewsItemModel> newsItemModels) {
        if (DEBUG) {
            Log.d(TAG, "prepareData() newsItemModels size== " + (newsItemModels == null ? null : newsItemModels.size()));
        }
        newsItems = newsItemModels;
    }

    @Override
    public List<NewsItemModel> getPreloadData(int[] positions) {
        // Returns early when the worker thread running the preload has been interrupted.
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
        for (NewsItemModel newsItemModel : newsItems) {
            if (newsItemModel != null && newsItemModel.getContentType() == 3) {
                newsItemModels.add(newsItemModel);
            }
        }
        if (DEBUG) {
            Log.d(TAG, "getPreloadData() newsItemModels size== " + newsItemModels.size());
        }
        if (newsItemModels.isEmpty()) {
            return null;
        }
        // Only the first position is used, and it is compared against the fixed split at 3 of the
        // filtered list, not against indexes in the full list.
        int position = positions[0];
        if (DEBUG) {
            Log.d(TAG, "getPreloadData() position== " + position);
        }
        int fromIndex = 0;
        int toIndex = newsItemModels.size();
        if (toIndex > 3) {
            if (position > 2) {
                fromIndex = 3;
            }
            if (position <= 2) {
                toIndex = 3;
            }
        }
        // A view backed by the new filtered list, so it does not reflect later changes to
        // newsItems.
        return newsItemModels.subList(fromIndex, toIndex);
    }

    @Override
    public void clear() {

    }
}
