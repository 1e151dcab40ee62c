/*
 * Hands out increasing int ids from 10000, restarting there once the counter wraps negative.
 */
package com.norvarel.cydarex.hoststate.utils;

public class SequenceGenerator {
    private static volatile int sequence = 10000;

    public synchronized static int nextId() {
        if (sequence < 10000) {
            sequence = 10000;
        }

        return sequence++;
    }
}
