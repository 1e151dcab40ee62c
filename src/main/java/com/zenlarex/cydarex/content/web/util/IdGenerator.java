/*
 * Issues int ids from one static counter shared by every caller in the process.
 */
package com.zenlarex.cydarex.content.web.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 生成循环递增的id，超过0xFFFFFF后从100000重新开始
 */
public class IdGenerator {
    private static final AtomicInteger counter = new AtomicInteger(100000);

    public static int nextId() {
        for (; ; ) {
            int current = counter.get();
            int next = current + 1;
            if (next > 0xFFFFFF) {
                next = 100000;
            }
            // If another thread wins the race, the loop rereads the counter and retries. The value
            // before the increment is returned, so 0xFFFFFF itself is issued before the counter
            // wraps.
            if (counter.compareAndSet(current, next)) {
                return current;
            }
        }
    }
}
