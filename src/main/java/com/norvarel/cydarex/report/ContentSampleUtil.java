/*
 * Decides whether an event is reported by random percentage sampling, but only while the business
 * switch "switch_report_sample" is on; with it off, every event passes.
 */
package com.norvarel.cydarex.report;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ContentSampleUtil {
    private static String sampleSwitchKey = "switch_report_sample";
    private static String sampleSwitchKeyV3 = "switch_report_sample_v3";
    private static int defaultSampleRate = 10;
    private static String samplePrefix = "sample_";
    private static String enabledValue = "1";
    private static String disabledValue = "0";
    private static Random random = new Random();
    private static Map<String, String> sampleCache = new HashMap<>();

    /**
     * Source-only retention: Key marks string arguments and has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Key {
    }

    public static boolean shouldReport(@Key String key, int sampleRate) {
        // Reads the switch on every call, so turning it off stops sampling at once.
        if (!BizSwitchUtil.isBizSwitchOn(sampleSwitchKey)) {
            return true;
        }
        return sampleByPercent(sampleRate);
    }

    /**
     * Rates at or below 0 never pass and rates at or above 100 always pass, so 150 acts as 100 and
     * -5 acts as 0.
     */
    private static boolean sampleByPercent(int samplePercent) {
        if (samplePercent <= 0) {
            return false;
        }
        if (samplePercent >= 100) {
            return true;
        }
        // nextInt(100) yields 0..99, and < lets samplePercent values through. For example, 10
        // passes 10 of 100.
        return random.nextInt(100) < samplePercent;
    }
}
