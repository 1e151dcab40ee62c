package com.norvarel.cydarex.patch.utils;

import java.lang.reflect.Field;

public class ReflectionUtils {

    /**
     * Sets the given value on a field declared by the given class.
     *
     * @param clazz     the class declaring the field
     * @param instance  the instance whose field is to be modified
     * @param fieldName the field to set
     * @param value     the value to set; must match field's type
     * @throws IllegalAccessException
     * @throws NoSuchFieldException
     */
    public static void setFieldValue(Class clazz, Object instance, String fieldName, Object value)
            throws Exception {
        // Looks only at fields declared by clazz itself, not inherited ones. For a static field,
        // instance is ignored.
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(instance, value);
    }

    /**
     * Get a reflected field object for an object, searching its class hierarchy.
     *
     * @param instance the object to search
     * @param fieldName the field name
     * @throws NoSuchFieldException
     */
    public static Field findField(Object instance, String fieldName) throws NoSuchFieldException {
        // Walks from the runtime class up to Object. The first match wins, so a subclass field
        // hides a superclass field of the same name.
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {}
        }
        // Reached only after every class in the chain lacks the field.
        throw new NoSuchFieldException("Field " + fieldName + " not found in " + instance.getClass());
    }

}
