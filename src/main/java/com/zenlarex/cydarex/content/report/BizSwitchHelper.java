package com.zenlarex.cydarex.content.report;

import com.norvarel.cydarex.bizswitch.BizSwitchManager;

/**
 * Thin delegate to the shared BizSwitchManager switch lookup.
 */
public class BizSwitchHelper {

    /**
     * bizswitch 是否开启
     *
     * @param bizSwitch bizswitch
     * @return true on,false off
     */
    public static boolean isBizSwitchOn(String bizSwitch) {
        return BizSwitchManager.getInstance().isSwitchOn(bizSwitch);
    }
}
