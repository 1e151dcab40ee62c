/*
 * Collects static hosts, preference keys and storage paths: an external-storage root with an
 * images folder, and an internal files root with two subfolders.
 */
package com.norvarel.cydarex.content.app;

import android.os.Environment;
import android.support.annotation.NonNull;

import com.norvarel.framework.core.common.App;

import java.io.File;

public class AppConfig {
    /**
     * Copied from ApiConfig when this class loads, so it holds the host as it was at that moment.
     */
    public static String apiHost = ApiConfig.apiHost;
    public static String testHost = "http://test_m.staging.example/";
    public static String h5Host = "http://h5ssl.content.example/";
    public static String appPath = "/app/re";
    /**
     * Static initializers run in textual order, so each root must stay declared above the
     * directories built from it.
     */
    public static final String externalRootDir = resolveExternalRoot();
    public static final String imagesDir = externalRootDir + "/images/";
    public static final String filesRootDir = resolveFilesRoot();
    public static final String bottomDir = filesRootDir + "/bottom/";
    public static final String hlDir = filesRootDir + "/hl/";

    @NonNull
    private static String resolveExternalRoot() {
        String p;
        try {
            // Any exception while asking for external storage falls back to a fixed path joined
            // with the platform separator.
            p = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qk";
        } catch (Exception ex) {
            p = "mnt" + File.separator + "sdcard" + File.separator + "qk";
        }
        return p;
    }

    @NonNull
    private static String resolveFilesRoot() {
        String p;
        try {
            // Needs the application from App.get(). If that call or getFilesDir throws, the same
            // fixed fallback as the external root is used, so both roots can then be the same
            // path.
            p = App.get().getFilesDir().getAbsolutePath();
        } catch (Exception ex) {
            p = "mnt" + File.separator + "sdcard" + File.separator + "qk";
        }
        return p;
    }
    @Deprecated public static String showStartSignKey = "key_show_start_sign";
    public static String showDebugViewKey = "key_show_debug_view";
    public static String lockScreenAdKey = "key_lock_screen_ad";
    public static String lockScreenAdV2Key = "key_lock_screen_ad_v2";
    @Deprecated public static String newRefreshStyleKey = "key_new_refresh_style";

}
