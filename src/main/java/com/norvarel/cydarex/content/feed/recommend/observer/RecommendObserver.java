/*
 * Contract for receiving the update and refresh broadcasts from RecommendObservable.
 */
package com.norvarel.cydarex.content.feed.recommend.observer;

public interface RecommendObserver {
    void onUpdate();

    void onRefresh();
}
