/*
 * Hand-built ParameterizedType, such as a List of a given element class, for code that needs a
 * generic Type at runtime; SupportABImpl passes one to Gson in getList. It does not override
 * equals or hashCode, so instances compare by identity, and TypeComparator matches them by
 * structure instead.
 */
package com.zenlarex.cydarex.content.supportap;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

public class ParameterizedTypeImpl implements ParameterizedType {

    private Type ownerType;
    private Type rawType;
    private Type[] actualTypeArguments;

    public ParameterizedTypeImpl(Type ownerType, Type rawType, Type[] actualTypeArguments) {
        this.ownerType = ownerType;
        this.rawType = rawType;
        // A null argument array is stored as an empty one, so getActualTypeArguments never returns
        // null.
        this.actualTypeArguments = actualTypeArguments == null ? new Type[0] : actualTypeArguments;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return this.actualTypeArguments;
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        return ownerType;
    }

    @Override
    public String toString() {
        return "ParameterizedTypeImpl{" +
                "mOwnerType=" + ownerType +
                ", mRawType=" + rawType +
                ", mActualTypeArguments=" + Arrays.toString(actualTypeArguments) +
                '}';
    }
}
