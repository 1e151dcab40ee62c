package com.norvarel.framework.router.support;

import android.content.Intent;
import android.os.Bundle;

/**
 * Reads the extras a route delivered. URL query parameters arrive as strings, so the typed getters
 * also convert string values; a missing or unconvertible value gives the default.
 */
public class RouteParams {

    private final Bundle bundle;

    private RouteParams(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public static RouteParams getInstance(Intent intent) {
        return new RouteParams(intent != null ? intent.getExtras() : null);
    }

    public static RouteParams getInstance(Bundle bundle) {
        return new RouteParams(bundle);
    }

    private Object value(String key) {
        return bundle.get(key);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        Object value = value(key);
        return value != null ? String.valueOf(value) : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        Object value = value(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        Object value = value(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = value(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
                return false;
            }
        }
        return defaultValue;
    }

    /**
     * The extra as clazz (a Parcelable or Serializable put by the caller); null if absent or of
     * another type.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        Object value = value(key);
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }
}
