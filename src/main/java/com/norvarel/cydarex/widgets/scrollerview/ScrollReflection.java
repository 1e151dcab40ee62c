/*
 * Calls the protected computeVerticalScrollExtent and computeVerticalScrollOffset of any View by
 * reflection. findMethod searches the view's class and then each superclass for the method and
 * makes it accessible. Failures reach the caller as exceptions.
 */
package com.norvarel.cydarex.widgets.scrollerview;

import android.view.View;

import java.lang.reflect.Method;

public class ScrollReflection {


    public static int computeExtent(View view) throws Exception {
        Method method = findMethod(view.getClass(), "computeVerticalScrollExtent");
        return (Integer) method.invoke(view);
    }

    public static int computeOffset(View view) throws Exception {
        // Null view gives offset 0; computeExtent has no such check.
        if (view == null) {
            return 0;
        }
        Method method = findMethod(view.getClass(), "computeVerticalScrollOffset");
        return (Integer) method.invoke(view);
    }


    /**
     * Walks up the class chain until a declared method matches; returns null if none does, and
     * invoking it then throws.
     */
    private static Method findMethod(Class clazz, String name, Class<?>... parameterTypes) {
        Method method = null;
        try {
            method = clazz.getDeclaredMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            // Ignore
        }

        if (method == null && clazz.getSuperclass() != null)
            return findMethod(clazz.getSuperclass(), name, parameterTypes);

        if (method != null)
            method.setAccessible(true);

        return method;
    }
}
