/*
 * isEnabled returns false unconditionally, and no state or input affects it.
 */
package com.norvarel.cydarex.plugin;

public class PluginSwitch {
    public static boolean isEnabled() {
        return false;
    }
}
