/*
 * Answers whether a named business switch is on by asking BizSwitchManager's shared instance.
 */
package com.norvarel.cydarex.content.report;

import com.norvarel.cydarex.bizswitch.BizSwitchManager;

public class BizSwitchUtil {

    /**
     * The key is passed through unchanged, so the switch state comes entirely from
     * BizSwitchManager.
     */
    public static boolean isEnabled(@ContentSampleUtil.Key String key) {
        return BizSwitchManager.getInstance().isEnabled(key);
    }
}
