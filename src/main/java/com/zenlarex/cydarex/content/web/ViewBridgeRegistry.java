/*
 * Maps string keys to callbacks for one view, which is held weakly so the registry does not keep
 * it alive. register wraps each new callback together with the callback already stored under the
 * key. dispatch runs whatever is stored for a key with the given params. Each stored chain fires
 * at most once, because invoking it clears its references; a later dispatch on that key does
 * nothing until register is called again.
 */
package com.zenlarex.cydarex.content.web;

import android.text.TextUtils;
import android.view.View;

import com.norvarel.cydarex.bridge.IBridgeComponent;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ViewBridgeRegistry {

    private final HashMap<String, Callback> components = new HashMap<>();

    private ComponentHandler handler;

    private WeakReference<View> weakView;

    public ViewBridgeRegistry(View view) {
        weakView = new WeakReference<>(view);
    }


    public boolean isViewBound(View view) {
        if (weakView != null && weakView.get() != null && view != null) {
            // Matches by identity only, and is false once the view has been collected or when view
            // is null.
            return weakView.get() == view;
        }
        return false;
    }

    public void dispatch(String key, String... params) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Callback callback = components.get(key);
        if (callback != null) {
            callback.invoke(params);
        }
    }

    public ComponentHandler getHandler() {
        return handler;
    }

    /**
     * Registers a callback for the key; a callback already registered for
     * the key is chained after the new one.
     */
    public void register(String scopeId, Callback callback) {

        if (TextUtils.isEmpty(scopeId) || callback == null) {
            return;
        }
        // The older callback becomes the second link, so the newest registration runs first; after
        // registering A, B and C, a dispatch runs C, then B, then A.
        Callback preCallback = components.remove(scopeId);
        components.put(scopeId, new ChainedCallback(callback, preCallback));
    }

    /**
     * Invokes both callbacks once, then drops them.
     */
    private static class ChainedCallback implements Callback {

        private Callback first;
        private Callback second;

        ChainedCallback(Callback first, Callback second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public void invoke(String... params) {
            Callback callback1 = first;
            Callback callback2 = second;
            // References are cleared before the callbacks run, so a callback that dispatches the
            // same key again does not rerun this chain.
            first = null;
            second = null;
            if (callback1 != null) {
                callback1.invoke(params);
            }
            if (callback2 != null) {
                callback2.invoke(params);
            }
        }
    }

    public interface ComponentHandler {

        void handle(String key, IBridgeComponent.ICallback iCallback);

    }

    public interface Callback {

        void invoke(String... params);

    }


}
