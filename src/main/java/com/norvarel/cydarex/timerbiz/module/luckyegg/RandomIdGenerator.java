/*
 * Returns a random int from 1001 to 9998 inclusive: Math.random() * 8998 + 1000 lies in [1000,
 * 9998), the cast gives 1000 to 9997, and adding 1 gives the final range.
 */
package com.norvarel.cydarex.timerbiz.module.luckyegg;

public class RandomIdGenerator {
    public static int nextRandomId() {
        return (int) (Math.random() * 8998 + 1000) + 1;
    }
}
