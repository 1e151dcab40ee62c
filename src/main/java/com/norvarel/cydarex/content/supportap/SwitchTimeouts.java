/*
 * Holds fixed switch values: a default-off flag and a five-second timeout reported in
 * milliseconds.
 */
package com.norvarel.cydarex.content.supportap;

public class SwitchTimeouts {
    private static int sampleSize = 100;

    public static boolean isDefaultEnabled() {
        return false;
    }

    private static int timeoutSeconds = 5;

    public static int getTimeoutMillis() {
        // 5 seconds times 1000 gives 5000 milliseconds.
        return timeoutSeconds * 1000;
    }
}
