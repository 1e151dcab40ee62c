package com.zenlarex.cydarex.utils;

import com.zenlarex.open.common.util.PrefsHelper;

/**
 * The "pure" (basic, non-personalised) mode switch, stored in the app preferences; off by default.
 */
public class PureVersionUtils {

    public static boolean isPure() {
        return PrefsHelper.getBoolean("pure_version", false);
    }

    public static boolean isPureVersion() {
        return isPure();
    }
}
