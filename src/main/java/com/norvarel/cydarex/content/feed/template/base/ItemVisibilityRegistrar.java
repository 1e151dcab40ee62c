/*
 * Keeps one ContentObserver per parent view, registered with ContentListenerHub, together with
 * weak references to the FeedItemHolders created under that parent. register creates and
 * subscribes the observer on the first call for a parent. It appends the holder on every call,
 * with no duplicate check.
 */
package com.norvarel.cydarex.content.feed.template.base;

import android.view.View;
import android.view.ViewGroup;

import com.norvarel.cydarex.content.observable.ContentListenerHub;
import com.norvarel.cydarex.content.observable.ContentObserver;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class ItemVisibilityRegistrar implements ContentObserver {
    private static Map<View, ItemVisibilityRegistrar> viewRegistrars = new WeakHashMap<>();

    static void register(FeedItemHolder item, ViewGroup parent) {
        ItemVisibilityRegistrar registrar = viewRegistrars.get(parent);
        if (registrar == null) {
            registrar = new ItemVisibilityRegistrar();
            ContentListenerHub.getInstance().addListener(registrar);
            viewRegistrars.put(parent, registrar);
        }
        registrar.refs.add(new WeakReference<>(item));
    }

    private List<Reference<FeedItemHolder>> refs = new ArrayList<>();
}
