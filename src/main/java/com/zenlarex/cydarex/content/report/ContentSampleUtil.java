/*
 * Decides whether a content report is sent. When the sampling switch is off, every report passes.
 * When it is on, a random draw passes the given percentage of reports, using one Random shared by
 * all callers.
 */
package com.zenlarex.cydarex.content.report;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ContentSampleUtil {
    private static String switchKey = "switch_report_sample";
    private static String switchKeyV3 = "switch_report_sample_v3";
    private static int defaultSampleRate = 10;
    private static String samplePrefix = "sample_";
    private static String sampleOnValue = "1";
    private static String sampleOffValue = "0";
    private static Random random = new Random();
    private static Map<String, String> sampleCache = new HashMap<>();

    @Retention(RetentionPolicy.SOURCE)
    public @interface Key {
    }

    /**
     * defaultVal is a percentage. For example, with the switch on and defaultVal 25, about one
     * report in four passes, 0 blocks every report, and 100 sends every report.
     */
    public static boolean shouldReport(String val, int defaultVal) {
        // The switch being off means sampling is disabled, so the report always goes out.
        if (!BizSwitchHelper.isBizSwitchOn(switchKey)) {
            return true;
        }
        return shouldSample(defaultVal);
    }

    private static boolean shouldSample(int defaultValue) {//程度不高的随机数
        // Rates of zero or less never pass; rates of 100 or more always pass. At 10, nextInt
        // values 0 to 9 pass, 10 of 100.
        return defaultValue > 0 && (defaultValue >= 100 || random.nextInt(100) < defaultValue);
    }
}
