/*
 * Static shortcuts that ask the shared BizSwitchManager whether a named switch is on; the video
 * method checks one fixed switch name.
 */
package com.zenlarex.cydarex.content.bizswitch;

import com.norvarel.cydarex.bizswitch.BizSwitchManager;

/**
 * @see BizSwitchManager
 */
@Deprecated
public class BizSwitchHelper {

    public static boolean isSwitchOn(String switchName) {
        return BizSwitchManager.getInstance().isOn(switchName);
    }

    /**
     * 视频4G开关
     */
    public static boolean isVideo4GPreloadOn() {
        return isSwitchOn("video_4G_op");
    }
}
