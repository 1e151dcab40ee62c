/*
 * Decides whether a report should go out at a given sample rate. The decision is gated by the
 * switch_report_sample business switch, which is read through BizSwitchUtil. When the switch is
 * on, one shared Random draws a number from 0 to 99 and compares it with the rate.
 */
package com.norvarel.cydarex.content.report;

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
    private static String enabledValue = "1";
    private static String disabledValue = "0";

    private static Random random = new Random();
    private static Map<String, String> sampleCache = new HashMap<>();

    @Retention(RetentionPolicy.SOURCE)
    public @interface Key {

    }

    /**
     * 判断是否要采样
     *
     * @param key        采样点标识
     * @param sampleRate 采样率
     * @return true / false
     */
    public static boolean isSampled(@Key String key, int sampleRate) {

        //采样开关关闭，不需要采样
        if (!BizSwitchUtil.isEnabled(switchKey)) {
            // With the switch off every call is treated as sampled, whatever the rate.
            return true;
        }
        return shouldSample(sampleRate);
    }

    private static boolean shouldSample(int sampleRate) {
        // A rate of zero or below never samples.
        if (sampleRate <= 0) {
            return false;
        }
        // A rate of 100 or above always samples, without drawing a number.
        if (sampleRate >= 100) {
            return true;
        }
        // nextInt(100) yields 0 to 99. With a rate of 10, only draws 0 through 9 pass, which is
        // about 10% of calls.
        int random = ContentSampleUtil.random.nextInt(100);

        return random < sampleRate;
    }
}
