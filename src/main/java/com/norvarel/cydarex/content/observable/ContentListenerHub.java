/*
 * Singleton holder of ContentHubListener objects in a copy-on-write list. This class only adds and
 * removes listeners; it does not filter duplicates or nulls.
 */
package com.norvarel.cydarex.content.observable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContentListenerHub {


    /**
     * Copy-on-write lets the list be iterated while listeners are added or removed on other
     * threads.
     */
    private final List<ContentHubListener> listeners = new CopyOnWriteArrayList<>();

    private ContentListenerHub() {

    }

    public void addListener(ContentHubListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ContentHubListener listener) {
        listeners.remove(listener);
    }

    public static ContentListenerHub getInstance() {
        return ContentListenerHolder.instance;
    }


    private static class ContentListenerHolder {
        public static final ContentListenerHub instance = new ContentListenerHub();
    }
}
