/*
 * Compares reflection types for cache keys. Plain equals decides first. When both types are
 * ParameterizedType, their raw types and each type argument are compared recursively, so two
 * separately built List<String> objects match. Owner types are ignored, and a null on either side
 * never counts as the same type.
 */
package com.zenlarex.cydarex.content.supportap;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

class TypeComparator {

    static boolean isSameType(Type t1, Type t2) {
        if (t1 == null || t2 == null) return false;
        if (t1.equals(t2)) return true;
        if (t1 instanceof ParameterizedType && t2 instanceof ParameterizedType) {
            return isSameParameterizedType((ParameterizedType) t1, (ParameterizedType) t2);
        }
        return false;
    }

    private static boolean isSameParameterizedType(ParameterizedType p1, ParameterizedType p2) {
        if (p1 == null || p2 == null) return false;
        if (p1.getRawType() == null || p2.getRawType() == null) return false;
        if (!isSameType(p1.getRawType(), p2.getRawType())) return false;
        Type[] a1 = p1.getActualTypeArguments();
        Type[] a2 = p2.getActualTypeArguments();
        if (a1 == null || a2 == null) return false;
        // Argument lists must have the same length and match position by position.
        if (a1.length != a2.length) return false;
        for (int i = 0; i < a1.length; i++) {
            Type t1 = a1[i];
            Type t2 = a2[i];
            if (!isSameType(t1, t2)) {
                return false;
            }
        }
        return true;
    }
}
