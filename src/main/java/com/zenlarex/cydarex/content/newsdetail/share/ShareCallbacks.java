/*
 * Groups callbacks for a share view that reports start, stop and state changes, and its listener
 * receiving results with cache and limit flags.
 */
package com.zenlarex.cydarex.content.newsdetail.share;

public interface ShareCallbacks {

    interface ShareViewCallback<D> {
        void onStart();

        void onStop();

        void onStateChanged(boolean state);

        void onStateChangedWithMessage(boolean state, String message);

        ResultListener<D> getListener();
    }

    interface ResultListener<D> {
        void onResult(D object, boolean isCache);

        void onResultWithFlag(D object, boolean isCache, boolean limited);
    }
}
