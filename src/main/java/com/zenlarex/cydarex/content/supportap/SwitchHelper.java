/*
 * Static helpers: isSwitchOn asks SwitchManager about a feature, and getDefaultValue returns
 * 0b1111, which is 15.
 */
package com.zenlarex.cydarex.content.supportap;

import com.norvarel.cydarex.bizswitch.SwitchManager;

public class SwitchHelper {
    public static boolean isSwitchOn(String feature) {
        return SwitchManager.getInstance().isEnabled(feature);
    }

    public static int getDefaultValue() {
        return 0b1111;
    }
}
