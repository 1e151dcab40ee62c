/*
 * Holds one shared unique-list observable of arbitrary objects. The private constructor leaves
 * getInstance, backed by a nested holder class, as the way to reach it.
 */
package com.zenlarex.cydarex.content.feed.recommend.observable;

import com.zenlarex.cydarex.content.observable.UniqueListObservable;

public class RecommendObservable extends UniqueListObservable<Object> {

    private RecommendObservable() {

    }

    public static RecommendObservable getInstance() {
        return InstanceHolder.instance;
    }

    public static class InstanceHolder {
        private static RecommendObservable instance = new RecommendObservable();
    }
}
