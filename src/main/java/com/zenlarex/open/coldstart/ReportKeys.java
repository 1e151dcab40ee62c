/*
 * Report-key strings for cold-start tasks; BizColdStartMethodEnum uses the gdt, base and
 * crash-report keys.
 */
package com.zenlarex.open.coldstart;

public class ReportKeys {

    public static String mmkvKey = "rz_mmkv";
    public static String gdtKey = "rz_gdt";
    public static String baseKey = "rz_base";
    public static String crashReportKey = "rz_crash_report";
    public static String qkappPropsKey = "rz_qkapp_props";

}
