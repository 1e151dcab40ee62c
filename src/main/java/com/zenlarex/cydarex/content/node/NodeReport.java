/*
 * Keeps a static map whose removals go through the class lock, and declares two member-less
 * annotations. SOURCE retention means the compiler discards both annotations, so they have no
 * runtime effect.
 */
package com.zenlarex.cydarex.content.node;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class NodeReport {
    private static Map<String,Object> cache = new HashMap<>(16);

    public static synchronized void removeFromCache(String key){
        cache.remove(key);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NodeName {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeNode {
    }
}
