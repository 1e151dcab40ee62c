/*
 * Static helpers for file input and output: writing and reading UTF-8 text, copying streams into
 * files, and unpacking zip archives into a directory. Every write or copy path goes through
 * copyStream, which moves bytes in 1024-byte chunks. The public methods that open streams close
 * them through closeQuietly in finally blocks. IOExceptions are caught and printed, and the caller
 * sees a false or null result.
 */
package com.zenlarex.cydarex.content.article;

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
     * Returns true only when a non-null zip file closes without an IOException; a null argument
     * returns false and prints nothing.
     */
    public static boolean closeZipFile(ZipFile zipFile) {
        if (zipFile == null) {
            return false;
        }
        try {
            zipFile.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Callers in this class ignore the result; calling it in finally blocks keeps a failed close
     * from throwing over the real outcome.
     */
    public static boolean closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return false;
        }
        try {
            closeable.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the text as UTF-8, either appending or replacing, and returns copyStream's result. An
     * empty path returns false. Null text writes nothing but still creates or truncates the file.
     */
    public static boolean writeStringToFile(String string, String filePath, boolean append) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        } else if (string == null) {
            string = "";
        }

        File file = new File(filePath);
        File parentFile = file.getParentFile();
        // A bare name such as "a.txt" has no parent, so the method returns false and writes
        // nothing.
        if (parentFile == null) {
            return false;
        } else {
            // The mkdirs result is ignored; if the directory cannot be made, the FileOutputStream
            // constructor throws and the catch returns false.
            parentFile.mkdirs();
            ByteArrayInputStream input = null;
            FileOutputStream output = null;

            boolean result;
            try {
                input = new ByteArrayInputStream(string.getBytes("UTF-8"));
                output = new FileOutputStream(file, append);
                // The return sits inside try, so finally still closes both streams before the
                // value reaches the caller.
                return copyStream(input, output);
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            } finally {
                closeQuietly(input);
                closeQuietly(output);
            }

            return result;
        }
    }

    /**
     * Reads the whole file into memory and decodes it as UTF-8; returns null when the file cannot
     * be opened or read.
     */
    public static String readFileToString(File file) {
        ByteArrayOutputStream output = null;
        FileInputStream inputStream = null;
        try {
            output = new ByteArrayOutputStream();
            inputStream = new FileInputStream(file);
            if (!copyStream(inputStream, output)) {
                return null;
            }
            return output.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
            closeQuietly(output);
        }

        return null;
    }

    /**
     * Takes ownership of input: it is closed here whether or not the copy succeeds, so the caller
     * must not reuse it. An existing dest is overwritten, not appended to.
     */
    public static boolean copyStreamToFile(InputStream input, File dest) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(dest);

            return copyStream(input, fileOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(input);
            closeQuietly(fileOutputStream);
        }
        return false;
    }

    /**
     * Reads until read returns -1 and writes only the bytesRead bytes of each chunk; for example,
     * a 2500-byte input goes out as 1024, 1024 and 452. Neither stream is closed here, so closing
     * stays with the caller.
     */
    public static boolean copyStream(InputStream input, OutputStream output) {
        int n = 1024;
        byte buffer[] = new byte[n];
        int bytesRead;
        try {
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }

            output.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();

            return false;
        }
    }

    /**
     * Extracts entries under descDir and stops at the first file that fails to copy, returning
     * false and leaving files already extracted in place; null arguments return false.
     */
    public static boolean unzipFile(File filePath, File descDir) {
        if (filePath != null && descDir != null) {
            descDir.mkdirs();
            ZipFile zipFile = null;

            boolean result;
            try {
                zipFile = new ZipFile(filePath);
                Enumeration entryEnumeration = zipFile.entries();

                while (entryEnumeration.hasMoreElements()) {
                    ZipEntry zipEntry = (ZipEntry) entryEnumeration.nextElement();
                    if (zipEntry == null) {
                        continue;
                    }

                    String name = zipEntry.getName();
                    // skip entries that could escape the target directory
                    if (!TextUtils.isEmpty(name) && isInsideDirectory(descDir, new File(descDir, name))) {
                        // Directory entries only create the folder. File entries get their parent
                        // folders made first, because an archive need not list a directory before
                        // the files inside it.
                        if (zipEntry.isDirectory()) {
                            createDirectory(descDir, zipEntry.getName());
                        } else {
                            File destFile = resolveFileWithParent(descDir, zipEntry.getName());
                            InputStream inputStream = zipFile.getInputStream(zipEntry);
                            // copyStreamToFile closes the entry stream whether the copy succeeds
                            // or fails.
                            if (!copyStreamToFile(inputStream, destFile)) {
                                boolean copied = false;
                                return copied;
                            }
                        }
                    }
                }

                result = true;
                return result;
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            } finally {
                // Closing here also covers the early return after a failed entry.
                closeZipFile(zipFile);
            }

            return result;
        } else {
            return false;
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * Adding the separator stops a sibling such as "/data/out2" from matching base "/data/out". An
     * IOException from canonicalization reaches unzipFile's catch, which returns false.
     */
    private static boolean isInsideDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * Builds parent/child and creates its parent directories, but not the file itself; with a null
     * argument it returns parent unchanged, which may be null.
     */
    public static File resolveFileWithParent(File parent, String child) {
        if (parent != null && child != null) {
            File loadFile = new File(parent, child);
            File parentFile = loadFile.getParentFile();
            if (parentFile != null) {
                parentFile.mkdirs();
            }

            return loadFile;
        } else {
            return parent;
        }
    }

    /**
     * Creates parent/child as a directory tree; as in resolveFileWithParent, a null argument
     * returns parent.
     */
    public static File createDirectory(File parent, String child) {
        if (parent != null && child != null) {
            File destDir = new File(parent, child);
            destDir.mkdirs();
            return destDir;
        } else {
            return parent;
        }
    }

}
