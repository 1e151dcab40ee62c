/*
 * Holds a list of objects wrapped by Collections.synchronizedList, so each single list call locks
 * on the wrapper.
 */
package com.norvarel.cydarex.plugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds a synchronized list of objects.
 */
public class ThreadSafeList {
    private List<Object> items;
    private static final String TAG = "i";

    public ThreadSafeList() {
        items = Collections.synchronizedList(new ArrayList());
    }

}
