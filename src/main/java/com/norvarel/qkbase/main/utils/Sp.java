/*
 * Splits key-value preferences into separate named stores, one per enum constant, and the store
 * name is the lowercased constant name, so QPERF reads and writes the "qperf" store. Each typed
 * setter and getter passes the application context from App.get(), that store name, the key and
 * the value to the matching PreferenceUtil call, so the same key used under BASE and PERSON goes
 * to two different store names. Getters pass their second argument unchanged to the PreferenceUtil
 * getter.
 */
package com.norvarel.qkbase.main.utils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;

/**
 * sp工具类
 **/
public enum Sp {

    /**
     * Each constant's lowercased name is its store name, so renaming a constant moves it to a
     * different store and leaves values saved under the old name unread.
     */
    BASE, PERSON, CONTENT, GROWTH, VERSION, QNET,QPERF;

    public String getName() {
        throw new AbstractMethodError("name is null ！");
    }

    public void setString(String key, String value) {
        PreferenceUtil.putString(App.get(), name().toLowerCase(), key, value);
    }

    public String getString(String key, String value) {
        return PreferenceUtil.getString(App.get(), name().toLowerCase(), key, value);
    }

    public void setInt(String key, int value) {
        PreferenceUtil.putInt(App.get(), name().toLowerCase(), key, value);
    }

    public int getInt(String key, int value) {
        return PreferenceUtil.getInt(App.get(), name().toLowerCase(), key, value);
    }

    public void setBoolean(String key, Boolean value) {
        PreferenceUtil.putBoolean(App.get(), name().toLowerCase(), key, value);
    }

    public Boolean getBoolean(String key, Boolean value) {
        return PreferenceUtil.getBoolean(App.get(), name().toLowerCase(), key, value);
    }

    public void setFloat(String key, Float value) {
        PreferenceUtil.putFloat(App.get(), name().toLowerCase(), key, value);
    }

    public Float getFloat(String key, Float value) {
        return PreferenceUtil.getFloat(App.get(), name().toLowerCase(), key, value);
    }

    public void setLong(String key, Long value) {
        PreferenceUtil.putLong(App.get(), name().toLowerCase(), key, value);
    }

    public Long getLong(String key, Long value) {
        return PreferenceUtil.getLong(App.get(), name().toLowerCase(), key, value);
    }

    private <T> T getDefault(String key, T defaultObject) {
        return (T) PreferenceUtil.get(App.get(), key, defaultObject);
    }
}
