/*
 * Static logging facade: configure sets a shared enabled flag, an optional LogPrinter and the
 * default tag. Every level method returns at once while disabled. Otherwise it hands the tag,
 * message and android.util.Log priority to the printer if one is set, or writes to Logcat through
 * the private three-argument print. Overloads without a tag use the stored default, and the short
 * aliases forward to the debug, error or info methods. Until configure is called, enabled is false
 * and nothing is written.
 */
package com.norvarel.platform.log;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

    /**
     * Used by the tag-less overloads; replaced only when configure receives a non-empty tag.
     */
    private static String tag = "default_tag";
    private static boolean enabled;
    /**
     * When non-null, fully replaces Logcat output and receives the message object unconverted,
     * together with the Log priority constant.
     */
    private static LogPrinter printer;

    public static void configure(boolean enabled) {
        configure(enabled, null);
    }

    public static void configure(boolean enabled, String tag) {
        configure(enabled, tag, null);
    }

    /**
     * Each call overwrites enabled and printer, so configure(true) after a printer was set clears
     * it to null. The tag is kept when the argument is null or empty: configure(true, "App") then
     * configure(false) leaves tag "App".
     */
    public static void configure(boolean enabled, String tag, LogPrinter printer) {
        Logger.enabled = enabled;
        Logger.printer = printer;
        if (tag != null && !tag.isEmpty()) {
            Logger.tag = tag;
        }
    }

    public static void debug(Object message) {
        if (!enabled) return;
        if (printer != null) printer.log(tag, message, Log.DEBUG);
        else print(tag, message, Log.DEBUG);
    }

    public static void verbose(Object message) {
        if (!enabled) return;
        if (printer != null) printer.log(tag, message, Log.VERBOSE);
        else print(tag, message, Log.VERBOSE);
    }

    public static void error(Object message) {
        if (!enabled) return;
        if (printer != null) printer.log(tag, message, Log.ERROR);
        else print(tag, message, Log.ERROR);
    }

    public static void warn(Object message) {
        if (!enabled) return;
        if (printer != null) printer.log(tag, message, Log.WARN);
        else print(tag, message, Log.WARN);
    }

    /**
     * These overloads use the argument instead of the stored tag. A null or empty tag still
     * reaches a custom printer, but print drops it silently.
     */
    public static void debug(String tag, Object message) {
        if (!enabled) return;
        if (printer != null) printer.log(tag, message, Log.DEBUG);
        else print(tag, message, Log.DEBUG);
    }

    public static void verbose(String tag, Object message) {
        if (!enabled) return;
        if (printer != null) printer.log(tag, message, Log.VERBOSE);
        else print(tag, message, Log.VERBOSE);
    }


    /**
     * Without a printer this goes through printInfo, which is print at Log.INFO.
     */
    public static void info(String tag, Object message) {
        if (!enabled) return;
        if (printer != null) printer.log(tag, message, Log.INFO);
        else printInfo(tag, message);
    }

    public static void error(String tag, Object message) {
        if (!enabled) return;
        if (printer != null) printer.log(tag, message, Log.ERROR);
        else print(tag, message, Log.ERROR);
    }

    public static void warn(String tag, Object message) {
        if (!enabled) return;
        if (printer != null) printer.log(tag, message, Log.WARN);
        else print(tag, message, Log.WARN);
    }

    public static void info(Object message) {
        info(tag, message);
    }

    public static void log(Object message) {
        debug(message);
    }

    public static void d(Object message) {
        debug(message);
    }

    public static void d(String tag, Object message) {
        debug(tag, message);
    }

    public static void e(String tag, Object message) {
        error(tag, message);
    }

    /**
     * Despite its name, this public two-argument print logs at debug level and is separate from
     * the private three-argument print.
     */
    public static void print(String tag, Object message) {
        debug(tag, message);
    }

    private static void print(String tag, Object message, int priority) {
        // Writes nothing when the tag is null or empty or the message is null; otherwise
        // String.valueOf renders the message.
        if (!TextUtils.isEmpty(tag) && message != null) {
            String msg = String.valueOf(message);
            switch (priority) {
                case Log.DEBUG:
                    Log.d(tag, msg);
                    break;
                case Log.INFO:
                    Log.i(tag, msg);
                    break;
                case Log.WARN:
                    Log.w(tag, msg);
                    break;
                case Log.ERROR:
                    Log.e(tag, msg);
                    break;
                // Any priority not matched above is logged as verbose.
                case Log.VERBOSE:
                default:
                    Log.v(tag, msg);
                    break;
            }
        }
    }

    private static void printInfo(String tag, Object message) {
        print(tag, message, Log.INFO);
    }

    /**
     * Implementations get the raw tag and message and must handle null or empty values themselves.
     */
    public interface LogPrinter {

        void log(String tag, Object message, int priority);
    }
}
