package com.norvarel.cydarex.bizswitch;

/**
 * Feature switch checks for the HTTP layer; answers from BizSwitchManager.
 */
public class SwitchManager {

    private static final SwitchManager INSTANCE = new SwitchManager();

    public static SwitchManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(String feature) {
        return BizSwitchManager.getInstance().isSwitchOn(feature);
    }

    public boolean isFeatureEnabled(String feature) {
        return BizSwitchManager.getInstance().isSwitchOn(feature);
    }
}
