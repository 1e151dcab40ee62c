/*
 * Associates a view, held weakly, with listeners stored under callback ids. addListener replaces a
 * plain listener for an id but extends an existing chain. stackListener always chains the new
 * listener in front of whatever was there. A ChainedListener invokes its head and then its tail,
 * so the most recently chained listener runs first.
 */
package com.norvarel.cydarex.content.web;

import android.text.TextUtils;
import android.view.View;

import com.norvarel.cydarex.bridge.IBridgeComponent;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ViewListenerRegistry {
    private final HashMap<String, Listener> listeners = new HashMap<>();
    private ListenerSink callback;
    private WeakReference<View> viewRef;

    public ViewListenerRegistry(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * True only when the bound view is still alive and is the same instance as the argument; a
     * collected view or a null argument gives false.
     */
    public boolean isBoundTo(View view) {
        if (viewRef == null ||
                viewRef.get() == null ||
                view == null) {
            return false;
        } else {
            return viewRef.get() == view;
        }
    }

    public void setCallback(ListenerSink callback) {
        this.callback = callback;
    }

    public void addListener(String callbackId, Listener listener) {
        if (TextUtils.isEmpty(callbackId) || listener == null) {
            return;
        }
        Listener old = listeners.remove(callbackId);
        // Example: stackListener(a) then addListener(b) on one id gives a chain that runs b then
        // a; addListener(a) then addListener(b) leaves only b.
        if (old instanceof ChainedListener) {
            listeners.put(callbackId, new ChainedListener(listener, old));
        } else {
            listeners.put(callbackId, listener);
        }
    }

    public void stackListener(String callbackId, Listener listener) {
        if (TextUtils.isEmpty(callbackId) || listener == null) {
            return;
        }
        Listener old = listeners.remove(callbackId);
        listeners.put(callbackId, new ChainedListener(listener, old));
    }

    private static class ChainedListener implements Listener {
        private Listener head, tail;

        ChainedListener(Listener head, Listener tail) {
            this.head = head;
            this.tail = tail;
        }

        @Override
        public void invoke(String... params) {
            if (head != null) {
                head.invoke(params);
            }
            if (tail != null) {
                tail.invoke(params);
            }
        }
    }

    public interface ListenerSink {
        void handle(String key, IBridgeComponent.ICallback callback);
    }

    public interface Listener {
        void invoke(String... params);
    }
}
