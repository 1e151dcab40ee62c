package com.norvarel.qkbase.store;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

import java.util.List;

/**
 * key value store
 */
@QKServiceInterfaceDeclare
@SdkClass
public interface KeyValueStore {

    /**
     * A generic supplier of one value. None of the methods declared in this interface take or
     * return it.
     */
    interface ValueHolder<T> {
        T value();
    }

    /**
     * get String value
     * @param key key
     * @return getString
     */
    String getString(String key);

    /**
     * get int value
     * @param key key
     * @return int
     */
    int getInt(String key);

    /**
     * get int value
     * @param key key
     * @param defaultValue
     * @return int
     */
    int getInt(String key, int defaultValue);

    /**
     * get List<T>
     * @param key key
     * @param kls kls of T
     * @param <T> generic type
     * @return resolved value
     */
    <T> List<T> getList(String key, Class<T> kls);

    /**
     * Returns a KeyValueStore produced by the implementation.
     */
    KeyValueStore copy();
}
