package com.norvarel.cydarex.plugin.utils;

import android.util.Log;

/**
 * Records each plugin version check (who asked for which plugin version against what is present).
 */
public class PluginReporter {
    public static void report(String callPackage, String targetVersion, String appVersion,
                              String pluginName, String pluginVersion, String hostVersions) {
        Log.i("QkAndPlugin", "check " + callPackage + "@" + targetVersion + " app=" + appVersion
                + " plugin=" + pluginName + "@" + pluginVersion + " hosts=" + hostVersions);
    }
}
