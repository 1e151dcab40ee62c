package com.norvarel.open.qbase.player;

import android.util.Log;

import com.norvarel.framework.core.common.App;

import java.io.File;

/**
 * Loads the video player's native libraries from files/player_so (downloaded separately).
 */
public class PlayerSoLoader {
    private static final String TAG = "PlayerSoLoader";
    private static final PlayerSoLoader INSTANCE = new PlayerSoLoader();
    private static File soDir;

    public static PlayerSoLoader getInstance() {
        return INSTANCE;
    }

    public static synchronized void prepare() {
        if (soDir == null && App.get() != null) {
            soDir = new File(App.get().getFilesDir(), "player_so");
        }
    }

    /**
     * Loads every .so in the folder.
     *
     * @return the loaded file names, or "" when none could be loaded
     */
    public static synchronized String loadAllSo() {
        File[] files = soDir == null ? null : soDir.listFiles();
        if (files == null) {
            return "";
        }
        StringBuilder loaded = new StringBuilder();
        for (File f : files) {
            if (!f.getName().endsWith(".so")) {
                continue;
            }
            try {
                System.load(f.getAbsolutePath());
                loaded.append(loaded.length() == 0 ? "" : ",").append(f.getName());
            } catch (Throwable t) {
                Log.w(TAG, "cannot load " + f.getName(), t);
                return "";
            }
        }
        return loaded.toString();
    }

    public static void report(String tag, String code) {
        Log.i(TAG, tag + ": " + code);
    }

    /** Drops the libraries so a fresh copy is fetched next time. */
    public void handleLoadFailure() {
        File[] files = soDir == null ? null : soDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
