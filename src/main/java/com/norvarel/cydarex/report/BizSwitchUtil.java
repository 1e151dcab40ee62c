/*
 * Answers whether a named business switch is on by asking the shared BizSwitchManager.
 */
package com.norvarel.cydarex.report;

import com.norvarel.cydarex.bizswitch.BizSwitchManager;

public class BizSwitchUtil {
    public static boolean isBizSwitchOn(String key) {
        return BizSwitchManager.getInstance().isSwitchOn(key);
    }
}
