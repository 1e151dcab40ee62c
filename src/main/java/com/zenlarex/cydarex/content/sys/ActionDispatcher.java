/*
 * Keeps a process-wide registry that maps action keys to lists of listeners and passes each sent
 * action to every listener for that key. The holder class creates one instance lazily on the first
 * getInstance call. All three operations lock the same map, so registration and dispatch from
 * different threads run one at a time. sendAction calls the listeners in registration order, on
 * the caller's thread, while it still holds the lock.
 */
package com.zenlarex.cydarex.content.sys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionDispatcher implements ContentActionService {
    /**
     * Keyed by action string. A key's list is created on its first add and stays in the map even
     * after removals leave it empty.
     */
    private final Map<String, List<ActionListener>> listenerMap = new HashMap<>();

    /**
     * Class initialization of the holder makes creation lazy and happen only once, with no
     * explicit locking.
     */
    public static ActionDispatcher getInstance() {
        return ActionDispatcher.InstanceHolder.INSTANCE;
    }

    private ActionDispatcher() {
    }

    @Override
    public void sendAction(final String action, String data) {
        // Listeners run inside the lock, so a thread calling add or remove waits until every
        // listener in this dispatch has returned. An action with no registered list does nothing.
        synchronized (this.listenerMap) {
            List<ActionListener> listeners = this.listenerMap.get(action);
            if (listeners != null) {
                for (ActionListener actionlistener : listeners) {
                    // Each listener receives the data payload, not the action key.
                    actionlistener.onAction(data);
                }
            }
        }
    }

    @Override
    public void addActionListener(String action, ActionListener listener) {
        synchronized(this.listenerMap) {
            List<ActionListener> listeners = this.listenerMap.get(action);
            if (listeners == null) {
                listeners = new ArrayList<>();
                this.listenerMap.put(action, listeners);
            }
            // The list allows duplicates, so a listener added twice for one key is called twice
            // per send.
            listeners.add(listener);
        }
    }

    @Override
    public void removeActionListener(String action, ActionListener listener) {
        synchronized(this.listenerMap) {
            List<ActionListener> listeners = this.listenerMap.get(action);
            if (listeners != null) {
                // List.remove(Object) removes only the first equal occurrence. Removing a listener
                // that was never added changes nothing.
                listeners.remove(listener);
            }
        }
    }

    /**
     * Holds the single instance so that it is built only when getInstance first touches this
     * class.
     */
    private static class InstanceHolder {
        public static final ActionDispatcher INSTANCE = new ActionDispatcher();

        private InstanceHolder() {
        }
    }
}
