/*
 * Keeps the five most recently stored content strings by key in a process-wide singleton and tells
 * registered listeners which key changed. Content arrives either as a whole JSON response, which
 * is split into one entry per item id, or as a single key and value pair. Every write is moved
 * onto the main thread before the list is changed. get can be called from any thread because the
 * list is copy-on-write.
 */
package com.norvarel.cydarex.content.newsdetail.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norvarel.cydarex.content.newsdetail.IContentObservable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：粗暴的content缓存功能，只保留最近的5条content
 */

public class ContentCacheManager implements IContentObservable {

    /**
     * Ordered from oldest to newest, with at most 5 entries and one entry per key.
     */
    private List<CacheEntry> cacheEntries = new CopyOnWriteArrayList<>();
    private final List<IContentObservable.ContentListener> observers = new CopyOnWriteArrayList<>();
    /**
     * Used to repost writes made off the main thread, so that the list and the listener calls are
     * only changed or made on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    private ContentCacheManager() {
    }

    public static ContentCacheManager getInstance() {
        return ContentCacheHolder.instance;
    }

    /**
     * Expects a body shaped like {"code":0,"data":[{"id":...}, ...]}. Each item with a non-empty
     * id is stored whole as its JSON text under that id. A body with 7 valid items leaves only the
     * last 5 in the cache. Any parse failure is silently dropped.
     */
    @Override
    public void flush(String jsonContent) {
        if (TextUtils.isEmpty(jsonContent)) {
            return;
        }
        try {
            JSONObject resJson = new JSONObject(jsonContent);
            // A missing code reads as -1 and is rejected like any nonzero code.
            if (resJson.optInt("code", -1) != 0)
                return;
            JSONArray list = resJson.optJSONArray("data");
            if (list == null || list.length() <= 0)
                return;
            for (int i = 0, len = list.length(); i < len; i++) {
                JSONObject json = list.optJSONObject(i);
                if (json != null && json.opt("id") != null) {
                    // A numeric id is stored as its string form.
                    String key = json.optString("id", null);
                    if (!TextUtils.isEmpty(key)) {
                        String value = json.toString();
                        putEntry(key, value);
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void flush(String key, String value) {
        putEntry(key, value);
    }

    /**
     * When called off the main thread this returns before the entry is stored. A get made right
     * after on that thread may still see the old value.
     */
    private void putEntry(String key, String value) {
        if (!isMainThread()) {
            mainHandler.post(()->dispatchPut(key, value));
            return;
        }
        // An empty value stores nothing, but observers are still told about the key.
        if (!TextUtils.isEmpty(value)) {
            // An existing entry for the same key is replaced, and the new content becomes the newest.
            cacheEntries.remove(new CacheEntry(key, value));
            // Because an entry with the same key was removed just before, replacing a key never
            // evicts. Example: with A to E stored, putting F removes A and appends F; putting C
            // again moves C to the end and keeps all five.
            if (cacheEntries.size() >= 5) {
                cacheEntries.remove(0);
            }
            cacheEntries.add(new CacheEntry(key, value));
        }
        notifyObservers(key);
    }

    private void dispatchPut(String key, String value) {
        putEntry(key, value);
    }

    private void notifyObservers(String key) {
        if (observers.isEmpty()) {
            return;
        }
        for (IContentObservable.ContentListener observer : observers) {
            observer.onChanged(key);
        }
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Linear scan over at most 5 entries; returns null when the key is absent.
     */
    @Override
    public String get(String key) {
        for (CacheEntry it : cacheEntries) {
            if (TextUtils.equals(it.key, key)) {
                return it.value;
            }
        }
        return null;
    }

    @Override
    public void registerObserver(IContentObservable.ContentListener listener) {
        observers.add(listener);
    }

    @Override
    public void unregisterObserver(IContentObservable.ContentListener listener) {
        observers.remove(listener);
    }

    /**
     * Equality compares only the key, so cacheEntries.remove finds the entry for a key whatever
     * its value.
     */
    private static class CacheEntry {
        private String key;
        private String value;

        CacheEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null || obj.getClass() != getClass()) {
                return false;
            }
            return TextUtils.equals(((CacheEntry) obj).key, key);
        }
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the singleton once
     * under the JVM's class-initialisation lock.
     */
    private static class ContentCacheHolder {
        public static final ContentCacheManager instance = new ContentCacheManager();
    }
}
