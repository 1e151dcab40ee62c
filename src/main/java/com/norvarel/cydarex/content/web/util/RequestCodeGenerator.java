/*
 * Hands out sequential request codes from one process-wide counter, wrapping to the start value
 * after 0x00FFFFFF.
 */
package com.norvarel.cydarex.content.web.util;

import java.util.concurrent.atomic.AtomicInteger;

public class RequestCodeGenerator {
    private static final AtomicInteger counter = new AtomicInteger(0x000186A0);

    public static int nextRequestCode() {
        for (; ; ) {
            int current = counter.get();
            int next = current + 1;
            if (next > 0x00FFFFFF) {
                next = 0x000186A0;
            }
            // If another thread advanced the counter first, the compare-and-set fails and the loop
            // retries with the new value.
            if (counter.compareAndSet(current, next)) {
                return current;
            }
        }
    }
}
