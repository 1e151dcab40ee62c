/*
 * Stream, file and zip helpers for template handling. They report failure as a false or null
 * return and print the stack trace rather than throwing. writeStringToFile, readFileToString and
 * copyStreamToFile move their bytes through copyStream and close their streams in finally blocks.
 * unzip checks that each entry stays under the target directory, then extracts it through
 * resolveDir, or through resolveFile and copyStreamToFile.
 */
package com.norvarel.cydarex.content.article;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class FileUtils {

    /**
     * Returns true only when the zip was closed; null input or an IOException on close gives
     * false.
     */
    public static boolean closeZipFile(ZipFile zip) {
        if (zip == null) return false;
        // 关闭压缩包
        try {
            zip.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same contract as closeZipFile: true only after a successful close, false for null or an
     * IOException.
     */
    public static boolean closeQuietly(Closeable obj) {
        if (obj == null) return false;
        // 关闭资源
        try {
            obj.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeStringToFile(String data, String filePath, boolean append) {
        if (TextUtils.isEmpty(filePath)) return false;
        // Null data writes an empty file, or appends nothing, instead of failing.
        if (data == null) data = "";
        File file = new File(filePath);
        File parentFile = file.getParentFile();
        // A bare name such as a.txt has no parent, so the write is refused with false.
        if (parentFile == null) return false;
        // 创建父目录
        parentFile.mkdirs();
        ByteArrayInputStream input = null;
        FileOutputStream output = null;
        try {
            // 初始化资源
            input = new ByteArrayInputStream(data.getBytes("UTF-8"));
            output = new FileOutputStream(file, append);
            // 写入文件
            return copyStream(input, output);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 关闭资源
            closeQuietly(input);
            closeQuietly(output);
        }
        return false;
    }

    public static String readFileToString(File file) {
        String data = null;
        FileInputStream input = null;
        ByteArrayOutputStream output = null;
        try {
            // 初始化资源
            output = new ByteArrayOutputStream();
            input = new FileInputStream(file);
            // 读取文件
            if (!copyStream(input, output)) {
                return null;
            }
            data = output.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 关闭资源
            closeQuietly(input);
            closeQuietly(output);
        }
        return data;
    }

    /**
     * Takes ownership of input: it is closed here whether or not the copy succeeds.
     */
    public static boolean copyStreamToFile(InputStream input, File file) {
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            return copyStream(input, output);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }
        return false;
    }

    public static boolean copyStream(InputStream input, OutputStream output) {
        // Copies in 1024-byte chunks until read returns -1, then flushes. Neither stream is closed
        // here; that is left to the caller.
        byte[] buffer = new byte[1024];
        // 写流
        try {
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean unzip(File zipFile, File dir) {
        if (zipFile == null || dir == null) return false;

        // 创建目标目录
        dir.mkdirs();

        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            // The canonical form resolves links and dot segments, so the containment check below
            // compares real locations.
            String basePath = dir.getCanonicalPath();
            // 遍历压缩包
            for (Enumeration<? extends ZipEntry> it = zip.entries(); it.hasMoreElements(); ) {
                ZipEntry entry = it.nextElement();
                if (entry == null) continue;
                String path = entry.getName();
                // 过滤非法路径
                if (TextUtils.isEmpty(path) || path.contains("../")) continue;
                if (!isInsideDir(basePath, new File(dir, path))) continue;
                // 处理目录
                if (entry.isDirectory()) resolveDir(dir, entry.getName());
                    // 处理文件
                else {
                    File target = resolveFile(dir, entry.getName());
                    boolean ok = copyStreamToFile(zip.getInputStream(entry), target);
                    // Stops at the first file that cannot be written. Files already extracted stay
                    // on disk, and the result is false.
                    if (!ok) return false;
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeZipFile(zip);
        }
        return false;
    }

    private static boolean isInsideDir(String basePath, File target) throws IOException {
        String targetPath = target.getCanonicalPath();
        // The separator suffix stops a sibling with the same prefix from passing. With base /a/b,
        // the path /a/b/c is inside but /a/bc is not.
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    public static File resolveFile(File dir, String relPath) {
        // Null arguments return dir unchanged, so a caller can get the directory itself back.
        if (dir == null || relPath == null) return dir;
        File file = new File(dir, relPath);
        File parent = file.getParentFile();
        // Creates any missing parent folders so that a following FileOutputStream can open the
        // file.
        if (parent != null) parent.mkdirs();
        return file;
    }

    public static File resolveDir(File dir, String relPath) {
        if (dir == null || relPath == null) return dir;
        File sub = new File(dir, relPath);
        sub.mkdirs();
        return sub;
    }
}
