/*
 * Caches up to five recent content items as JSON strings keyed by id and tells registered
 * observers each time an id is stored. Items arrive either as a whole response string parsed by
 * flush(category) or one at a time through flush(id, category). Both end in storeEntry, which
 * moves the work to the main thread, so the entry list is changed and observers are called only
 * there.
 */
package com.zenlarex.cydarex.content.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenlarex.cydarex.content.newsdetail.IContentObservable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the most recent content items by id and notifies observers when one is stored.
 */

public class ContentCache implements IContentObservable {

    private List<CacheEntry> entries = new CopyOnWriteArrayList<>();
    private final List<ContentObserver> observers = new CopyOnWriteArrayList<>();
    /**
     * Main-looper handler that replays stores arriving on other threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private ContentCache() {

    }

    public static ContentCache getInstance() {
        return ContentCacheHolder.instance;
    }

    private static class ContentCacheHolder {
        public static final ContentCache instance = new ContentCache();
    }

    @Override
    public void flush(String category) {
        // Accepts a JSON object with code 0 and a data array; a missing code counts as -1 and is
        // skipped. Each element with a non-empty id is stored whole under that id. Malformed JSON
        // is swallowed, so a bad string changes nothing.
        if (!TextUtils.isEmpty(category)) {
            try {
                JSONObject object = new JSONObject(category);
                if (object.optInt("code", -1) == 0) {
                    JSONArray array = object.optJSONArray("data");
                    if (array != null) {
                        if (array.length() <= 0) {
                            return;
                        }
                        int len = array.length();

                        // cache contents
                        JSONObject item;
                        for (int i = 0; i < len; i++) {
                            item = array.optJSONObject(i);
                            if (item != null && item.opt("id") != null) {
                                String id = item.optString("id", null);
                                if (!TextUtils.isEmpty(id)) {
                                    storeEntry(id, item.toString());
                                }
                            }
                        }
                    }

                }
            } catch (Exception ignored) {

            }
        }
    }

    private void storeEntry(String id, String value) {
        // Off the main thread the call posts itself and returns. storeEntryInternal then re-enters
        // storeEntry on the main thread, where this check passes.
        if (!isMainThread()) {
            handler.post(() -> storeEntryInternal(id, value));
            return;
        }
        if (!TextUtils.isEmpty(value)) {
            // Eviction follows insertion order, not id. Storing a sixth entry drops the first, and
            // a repeated id replaces the earlier entry for that id.
            entries.remove(new CacheEntry(id, value));
            if (entries.size() >= 5) {
                entries.remove(0);
            }
            entries.add(new CacheEntry(id, value));
        }
        // Observers are notified even when value is empty and nothing was stored.
        notifyObservers(id);
    }

    private void storeEntryInternal(String id, String value) {
        storeEntry(id, value);
    }

    /**
     * Loops over a copy-on-write snapshot, so an observer may unregister itself inside
     * onContentChanged.
     */
    private void notifyObservers(String id) {
        if (observers.isEmpty()) {
            return;
        }
        for (ContentObserver observer : observers) {
            observer.onContentChanged(id);
        }
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }


    @Override
    public void flush(String id, String category) {
        // Stores the given string as-is under the given id, without the JSON parsing done by the
        // one-argument flush.
        storeEntry(id, category);
    }


    @Override
    public String get(String id) {
        // Returns the stored entry for the id; each id holds at most one entry.
        for (CacheEntry entry: entries) {
            if (TextUtils.equals(entry.id, id)) {
                return entry.value;
            }
        }
        return null;
    }

    @Override
    public void registerObserver(ContentObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterObserver(ContentObserver observer) {
        observers.remove(observer);
    }

    private static class CacheEntry {
        private String id;
        private String value;

        CacheEntry(String id, String value) {
            this.id = id;
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality uses only id, which lets entries.remove drop an older entry for the same id
            // whatever its value.
            if (obj == null || obj.getClass() != this.getClass()) {
                return false;
            }
            CacheEntry entry = (CacheEntry) obj;
            return TextUtils.equals(entry.id, id);
        }
    }
}
