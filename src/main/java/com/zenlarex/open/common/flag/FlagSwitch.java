package com.zenlarex.open.common.flag;

/**
 * Process-wide switch turned on once an optional SDK has been set up.
 */
public class FlagSwitch {

    private static volatile boolean enabled;

    public static void enable() {
        enabled = true;
    }
}
