/*
 * Process-wide singleton that collects key names without duplicates, in the order they first
 * arrive, either one at a time or from the top-level names of a JSON object, and joins them into
 * one comma-separated string. A separate entries list is replaced as a whole by setEntries and is
 * not read by the key methods.
 */
package com.norvarel.cydarex.ad.cpc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告请求扩展信息(ext_info)的键集合
 */
public class ExtInfoHolder {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ExtInfoHolder instance;
    private ArrayList<String> entries = new ArrayList<>();
    /**
     * Stays null until the first accepted key arrives, which is why joinKeys and removeKey test
     * for null before using it.
     */
    private List<String> keys;

    public static ExtInfoHolder getInstance() {
        if (instance == null) {
            synchronized (ExtInfoHolder.class) {
                if (instance == null) {
                    instance = new ExtInfoHolder();
                }
            }
        }
        return instance;
    }

    private ExtInfoHolder() {
    }

    /**
     * Any previous entries are dropped first, so a null array leaves the list empty rather than
     * unchanged.
     */
    public void setEntries(String[] extInfoKeys) {
        entries.clear();
        if (extInfoKeys == null) {
            return;
        }
        entries.addAll(Arrays.asList(extInfoKeys));
    }

    public void addKey(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        if (keys == null) {
            keys = new ArrayList<>();
        }
        // The linear contains check keeps each key once, so adding "a", "b", "a" leaves [a, b].
        if (!keys.contains(s)) {
            keys.add(s);
        }
    }

    public boolean isAllowed(String key) {
       return true;
    }

    /**
     * Only the top-level names are read and the values are ignored; malformed JSON is printed and
     * adds nothing, because the parse fails before any key is visited.
     */
    public void addKeysFromJson(String str_json) {
        try {
            JSONObject jsonObject = new JSONObject(str_json);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                addKey(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each key is followed by a comma and the last one is cut off, so [a, b] builds "a,b," and
     * returns "a,b"; null means there are no keys.
     */
    public String joinKeys() {
        if (keys == null || keys.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < keys.size(); i++) {
                sb.append(keys.get(i)).append(",");
            }
        } catch (Throwable ignore) {

        }
        return sb.length() > 0 ? sb.toString().substring(0, sb.toString().length() - 1) : null;
    }

    public void removeKey(String key) {
        if(key == null){
            return;
        }
        if(keys !=null && keys.size()>0){
            keys.remove(key);
        }
    }
}
