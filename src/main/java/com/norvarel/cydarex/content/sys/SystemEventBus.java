/*
 * Keeps, for each event string, the list of listeners added for it, behind one shared instance.
 * Adds and removes lock the map, so calls may come from different threads.
 */
package com.norvarel.cydarex.content.sys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemEventBus implements SystemEventService {
    public static SystemEventBus getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is loaded, and the instance built, on the first getInstance call, and class
     * initialization runs that creation only once.
     */
    private static class InstanceHolder {
        public static final SystemEventBus INSTANCE = new SystemEventBus();
    }

    private final Map<String, List<SystemEventListener>> listenersByEvent = new HashMap<>();

    private SystemEventBus() {

    }

    @Override
    public void addListener(String event, SystemEventListener listener) {
        synchronized (listenersByEvent) {
            List<SystemEventListener> listeners = listenersByEvent.get(event);
            // The first listener for an event creates that event's list; lists stay in the map
            // even after they become empty.
            if (listeners == null) {
                listeners = new ArrayList<>();
                listenersByEvent.put(event, listeners);
            }
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(String event, SystemEventListener listener) {
        synchronized (listenersByEvent) {
            List<SystemEventListener> listeners = listenersByEvent.get(event);
            if (listeners != null) {
                // Removes the first matching entry; an unknown event or listener leaves everything
                // unchanged.
                listeners.remove(listener);
            }
        }
    }


}
