package com.norvarel.framework.http.dns;

/**
 * Switches of the dns layer.
 */
public class DnsConfig {
    /** Log dns decisions. */
    public static boolean debug = false;
}
