/*
 * Process-wide singleton that forwards refresh and update events to each RecommendObserver in the
 * inherited listeners collection. The holder class creates the instance on the first getInstance
 * call.
 */
package com.norvarel.cydarex.content.feed.recommend.observer;

import com.norvarel.cydarex.content.observable.BaseObservable;

public class RecommendObservable extends BaseObservable<RecommendObserver> {

    public void notifyRefresh() {
        for (RecommendObserver listener : listeners) {
            listener.onRefresh();
        }
    }

    public void notifyUpdate() {
        for (RecommendObserver listener : listeners) {
            listener.onUpdate();
        }
    }

    public static RecommendObservable getInstance() {
        return RecommendObservableHolder.instance;
    }

    private RecommendObservable() { }

    private static class RecommendObservableHolder {
        private static RecommendObservable instance = new RecommendObservable();
    }
}
