package com.norvarel.framework.core.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip archives. Entries that would land outside the target folder are refused.
 */
public class ZipUtil {

    /** Unpacks the archive into destDir; false when anything fails. */
    public static boolean unzip(String zipPath, String destDir) {
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            return false;
        }
        ZipInputStream zin = null;
        try {
            String destRoot = dest.getCanonicalPath() + File.separator;
            zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(destRoot)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = zin.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            FileUtil.closeQuietly(zin);
        }
    }

    public static boolean unzipToDir(String zipPath, String destDir) {
        return unzip(zipPath, destDir);
    }
}
