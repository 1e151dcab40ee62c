package com.norvarel.cydarex.plugin.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Small reflection helper: pick an object, then a field or method of it (searching superclasses).
 */
public class Reflector {
    private final Object target;
    private final Class<?> type;
    private Field field;
    private Method method;

    private Reflector(Object target) {
        this.target = target;
        this.type = target.getClass();
    }

    public static Reflector with(Object target) {
        return new Reflector(target);
    }

    public Reflector field(String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                field = c.getDeclaredField(name);
                field.setAccessible(true);
                return this;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    public Reflector method(String name, Class<?>[] parameterTypes) throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return this;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(name);
    }

    public Object get() throws IllegalAccessException {
        return field.get(target);
    }

    public void set(Object value) throws IllegalAccessException {
        field.set(target, value);
    }

    public Object call(Object[] args) throws Exception {
        return method.invoke(target, args);
    }
}
