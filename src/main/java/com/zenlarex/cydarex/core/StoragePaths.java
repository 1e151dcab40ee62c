/*
 * Resolves storage paths once, when the class is first loaded: the app's internal files directory,
 * an hl subfolder of it, a qk folder on external storage, and a base directory from BasicConfig.
 */
package com.zenlarex.cydarex.core;

import android.os.Environment;
import android.support.annotation.NonNull;

import com.norvarel.cydarex.basic.BasicConfig;
import com.zenlarex.qkbase.ElderApplication;

import java.io.File;

public class StoragePaths {

    public final static String internalDir = internalFilesDir();
    /**
     * Depends on declaration order, because internalDir must already be assigned when this line
     * runs.
     */
    public final static String hlDir = internalDir + "/hl/";
    public final static String externalDir = externalStorageDir();
    /**
     * Not final, so it can be reassigned after it is first read from BasicConfig.
     */
    public static String baseDir = BasicConfig.getBaseDir();

    @NonNull
    private static String externalStorageDir() {
        final String DEFAULT_SDCARD_ETC_PATH = "mnt"
                + File.separator + "sdcard" + File.separator + "qk";
        // Any exception here falls back to the relative path mnt/sdcard/qk.
        try {
            return Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/qk";
        } catch (Exception e) {

            return DEFAULT_SDCARD_ETC_PATH;
        }
    }

    @NonNull
    private static  String internalFilesDir() {
        final String DEFAULT_SDCARD_ETC_PATH = "mnt"
                + File.separator + "sdcard" + File.separator + "qk";
        // If resolving the application's files directory throws, the same relative fallback is
        // used.
        try {
            return ElderApplication.getInstance()
                    .getFilesDir()
                    .getAbsolutePath();
        } catch (Exception e) {
            return DEFAULT_SDCARD_ETC_PATH;
        }
    }

}
