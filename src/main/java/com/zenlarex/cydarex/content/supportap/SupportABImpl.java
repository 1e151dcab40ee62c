/*
 * Serves KeyValueStore lookups from one JSON object stored in the SupportABImpl preference file
 * under SupportABImpl_json. loadJson reads that text once into cachedJson. Each lookup then parses
 * the value for one key as the requested type and caches it in entryCache under the key name and
 * type. A missing key, an empty store or a parse failure yields the holder's default, and that
 * default is cached like a value that was read. No method in this class clears the caches, so a
 * new instance, such as one from copy(), is needed to see changed JSON.
 */
package com.zenlarex.cydarex.content.supportap;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.qkbase.store.KeyValueStore;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@QkServiceDeclare(api = KeyValueStore.class, singleton = true)
public class SupportABImpl implements KeyValueStore {

    private Gson gson;
    /**
     * Empty or null means not yet loaded, so an empty stored text is read again on every uncached
     * lookup.
     */
    private String cachedJson;
    /**
     * Keyed by EntryKey, so the same key read as an int and as a String are kept as separate
     * entries.
     */
    private final Map<EntryKey, Object> entryCache = new ConcurrentHashMap<>();
    /**
     * Defaults used when a caller gives none: 0, false, an empty string, and a new empty list or
     * map on each call.
     */
    private KeyValueStore.ValueHolder<Integer> intDefault = SupportABImpl::defaultInt;
    private KeyValueStore.ValueHolder<Boolean> boolDefault = SupportABImpl::defaultBool;
    private KeyValueStore.ValueHolder<String> stringDefault = SupportABImpl::defaultString;
    private KeyValueStore.ValueHolder<List<?>> listDefault = ArrayList::new;
    private KeyValueStore.ValueHolder<Map<?, ?>> mapDefault = HashMap::new;

    /**
     * Wraps a caller-supplied default so that getInt(key, default) can pass it as a holder.
     */
    private static class DefaultValue<T> implements KeyValueStore.ValueHolder<T> {
        private T value;
        DefaultValue(T value) {
            this.value = value;
        }
        @Override
        public T value() {
            return value;
        }
    }

    private static Integer defaultInt() {
        return 0;
    }

    private static String defaultString() {
        return "";
    }

    private static Boolean defaultBool() {
        return false;
    }

    private final Object lock = new Object();

    /**
     * The check inside the lock makes concurrent first callers read the file only once.
     */
    private String loadJson() {
        if (!TextUtils.isEmpty(cachedJson)) return cachedJson;
        synchronized (lock) {
            if (!TextUtils.isEmpty(cachedJson)) return cachedJson;
            cachedJson = PreferenceUtil.getStringFromFile(App.get(), "SupportABImpl", "SupportABImpl_json", "");
        }
        return cachedJson;
    }

    public Gson getGson() {
        if (gson == null) {
            synchronized (this) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
        return gson;
    }

    /**
     * Tries a lock-free cache hit first. On a miss, the synchronized block checks again so that
     * two threads do not both parse the same entry, then parses through readJson and caches the
     * result. All parsing is serialized on entryCache. Any Throwable returns the holder's default
     * without caching it, and the error is logged only when App.debug is set.
     */
    private <T> T getEntryValue(String key, Type type, KeyValueStore.ValueHolder<T> defaultValue) {
        try {
            EntryKey mapKey = new EntryKey(key, type);
            Object cachedValue = entryCache.get(mapKey);
            if (cachedValue != null) {
                return (T) cachedValue;
            }

            synchronized (entryCache) {
                cachedValue = entryCache.get(mapKey);
                if (cachedValue != null) {
                    return (T) cachedValue;
                }

                Object value = readJson(loadJson(), key, type, defaultValue);
                putEntry(key, type, value);
                return (T) value;
            }
        } catch (Throwable e) {
            if (App.debug) {
                Log.e("ISupportABService", "getEntryValue: ", e);
            }
        }

        return defaultValue.value();
    }

    private Object readJson(String json, String key, Type type, KeyValueStore.ValueHolder<?> defaultValue) {
        try {
            if (TextUtils.isEmpty(json)) {
                return defaultValue.value();
            }
            // optJSONObject gives null both for a missing key and for a non-object value, and
            // either case returns the default.
            if (type == JSONObject.class) {
                JSONObject jsonAll = new JSONObject(json);
                JSONObject jsonObject = jsonAll.optJSONObject(key);
                if (jsonObject == null) return defaultValue.value();
                else return jsonObject;
            } else if (type == JSONArray.class) {
                JSONObject jsonAll = new JSONObject(json);
                JSONArray jsonArray = jsonAll.optJSONArray(key);
                if (jsonArray == null) return defaultValue.value();
                else return jsonArray;
            } else if (type == String.class) {
                // get throws for a missing key, and the catch turns that into the default. A
                // present value is converted to text, so a stored 5 returns "5".
                JSONObject jsonAll = new JSONObject(json);
                Object object = jsonAll.get(key);
                return String.valueOf(object);
            } else {
                // Every other type, including int.class and the type built by getList, is read by
                // streaming the document; a top-level JSON null gives the default.
                JsonReader jsonReader = new JsonReader(new StringReader(json));
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    return defaultValue.value();
                }

                // Only top-level names are scanned. The first match is read with the adapter, and
                // every other value is skipped whole, so a nested key with the same name is never
                // matched.
                TypeAdapter adapter = getGson().getAdapter(TypeToken.get(type));
                if (adapter != null) {
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        String nextKey = jsonReader.nextName();
                        if (TextUtils.equals(nextKey, key)) {
                            Object value = adapter.read(jsonReader);
                            // A null read for the key gives the default.
                            if (value != null) {
                                return value;
                            } else {
                                return defaultValue.value();
                            }
                        }
                        jsonReader.skipValue();
                    }
                    jsonReader.endObject();
                }
                return defaultValue.value();
            }
        } catch (Throwable e) {
            if (App.debug) {
                Log.e("ISupportABService", "readJson: ", e);
            }
            return defaultValue.value();
        }
    }

    private void putEntry(String key, Type type, Object value) {
        EntryKey entity = new EntryKey(key, type);
        entryCache.put(entity, value);
    }

    @Override
    public int getInt(String key) {
        return getEntryValue(key, int.class, intDefault);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        KeyValueStore.ValueHolder<Integer> intHolder = new DefaultValue<>(defaultValue);
        return getEntryValue(key, int.class, intHolder);
    }

    @Override
    public String getString(String key) {
        return getEntryValue(key, String.class, stringDefault);
    }

    @Override
    public <T> List<T> getList(String key, Class<T> elementType) {
        // Builds the type List<elementType> so Gson returns elements of that class. A fresh type
        // object on each call still matches the cached entry through TypeComparator.
        Type type = new ParameterizedTypeImpl(null, List.class, new Type[]{elementType});
        return (List<T>) getEntryValue(key, type, listDefault);
    }

    @Override
    public KeyValueStore copy() {
        return new SupportABImpl();
    }

    private static class EntryKey {
        private String json;
        private Type type;

        public EntryKey(String json, Type type) {
            this.json = json;
            this.type = type;
        }

        @Override
        public int hashCode() {
            // The hash uses only the key name, so entries with one name but different types share
            // a bucket and are told apart in equals by TypeComparator.
            if (json == null) return super.hashCode();
            return json.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (super.equals(obj)) return true;
            if (!(obj instanceof EntryKey)) return false;
            EntryKey ref = (EntryKey) obj;
            return TextUtils.equals(json, ref.json) && TypeComparator.isSameType(type, ref.type);
        }
    }
}
