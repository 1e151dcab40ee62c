/*
 * Runs the offline web package pipeline through one process-wide instance: download a zip, extract
 * it under the app cache dir, read config.json files and index map.json entries in memory. Named
 * packages go through download, which saves to filePath/fileName and extracts to a folder named
 * after the zip. The patch goes through unzipPackage then loadPackageList, the order
 * DownloadCallback uses. CheckResponseCallback uses readConfig and cachePaths to decide when
 * download runs. The static cacheItems index only grows or overwrites, so it outlives any single
 * load.
 */
package com.norvarel.framework.web.offline;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norvarel.framework.core.log.CoreLogger;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.ZipUtil;
import com.norvarel.framework.http.RequestUtils;
import com.norvarel.framework.http.callback.RequestCallback;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.web.cache.model.CacheItem;
import com.norvarel.framework.web.cache.model.ConfigCacheItem;
import com.norvarel.framework.web.cache.model.CachePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * H5 offline manager
 *
 * 1. 下载
 * 2. 解压zip包
 * 3. 读配置
 * 4. 生成索引
 */
public class HPackageManager {

    /**
     * Package-private so CheckResponseCallback can resolve the default h5 dir.
     */
    CachePaths cachePaths;
    /**
     * Keyed by CacheItem.key; a later item with the same key replaces the earlier one, duplicates
     * within one map.json included.
     */
    private static Map<String, CacheItem> cacheItems = new HashMap<>();
    /**
     * Set only while unzipPackage runs, then closed and cleared in its finally block.
     */
    private InputStream inputStream;

    private HPackageManager() {
        cachePaths = CachePaths.getInstance();
    }

    public static HPackageManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * The instance is built when getInstance first touches this class; JVM class initialization
     * makes that happen once even under concurrent calls.
     */
    private static class InstanceHolder {
        private static final HPackageManager sInstance = new HPackageManager();
    }

    public boolean isEnabled()
    {
        return true;
    }

    /**
     * Receives the events that download forwards; a null listener means they are dropped.
     */
    public interface DownloadListener {
        void onProgress(ProgressUpdateEvent updateEvent);
        void onSucceed(Object result);
        void onFailed(APIStatus error);
    }

    /**
     * 读取配置文件
     *
     * @param file file
     * @return ConfigCacheItem
     */
    public ConfigCacheItem readConfig(File file) {
        // Null for a missing file or empty text, otherwise the JSONUtils result;
        // CheckResponseCallback downloads again on null.
        if (!file.exists()) {
            return null;
        }

        String text = FileUtil.readFile(file.getAbsolutePath());
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        return JSONUtils.fromJson(text, ConfigCacheItem.class);
    }

    public void download(final String url, final Map<String, String> headers, final String filePath, final String fileName, final DownloadListener listener) {
        final File file = new File(filePath, fileName);
        new RequestUtils.Builder(url)
                .headers(headers)
                .params(true)
                .breakPoint(true)
                .callback(new RequestCallback() {
                    @Override
                    public void onProgress(ProgressUpdateEvent updateEvent) {
                        if (listener != null) {
                            listener.onProgress(updateEvent);
                        }
                    }
                    @Override
                    public void onSuccess(Object o) {
                        if (listener != null) {
                            // The listener hears of success before extraction, so it is told even
                            // if unzipTo then fails.
                            listener.onSucceed(o);
                        }
                        if (!isEnabled()) {
                            return;
                        }
                        // unzipTo deletes the zip whether or not extraction succeeded.
                        boolean unZipSucceed = unzipTo(filePath, fileName);
                        if (!unZipSucceed) {
                            return;
                        }
                    }

                    @Override
                    public void onFailed(APIStatus APIStatus) {
                        if (listener != null) {
                            listener.onFailed(APIStatus);
                        }
                    }

                }).download(file);
    }

    /**
     * 解压h5压缩包
     *
     * @return true, unzip with valid paths
     */
    final boolean unzipPackage() {
        try {
            File oldPackage = new File(cachePaths.getPatchZipPath());
            // A missing patch.zip throws here, so the method returns false before any directory is
            // touched.
            inputStream = new FileInputStream(oldPackage);

            File dir = new File(cachePaths.getZipDir());
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Extracts into the h5_zip staging dir; the h5 dir gets a copy only when extraction
            // reports success.
            boolean unzipSucceed = ZipUtil.unzip(oldPackage.getAbsolutePath(), cachePaths.getZipDir());
            if (unzipSucceed) {
                FileUtil.copyDir(cachePaths.getZipDir(), cachePaths.getH5Dir());
            }

            // Runs whether unzip succeeded or failed; an exception thrown earlier skips it.
            FileUtil.deleteDir(cachePaths.getZipDir(), false);

            return unzipSucceed;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                inputStream = null;
            }
        }
        return false;
    }

    private boolean unzipTo(String filePath, String fileName) {
        File file = new File(filePath, fileName);
        // No zip on disk means nothing to extract.
        if (!file.exists()) return false;
        // Example: /c/h5 with news.zip extracts to /c/h5/news, where CheckResponseCallback looks
        // for config.json.
        File destDir = new File(filePath + File.separator + fileName.replace(".zip", ""));
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        boolean unzipSucceed = ZipUtil.unzipToDir(file.getAbsolutePath(), destDir.getAbsolutePath());
        // The zip is removed even after a failed extraction, so a retry needs a fresh download.
        FileUtil.deleteFile(file);
        return unzipSucceed;
    }

    /**
     * 读取map配置文件，生成索引文件缓存到内存
     *
     * @return true, with valid config file
     */
    final boolean loadPackageList() {
        try {
            String path = cachePaths.getMapJsonPath();

            // No map.json in the h5 dir means there is no index to load.
            if (!FileUtil.exists(path)) {
                return false;
            }

            String text = FileUtil.readFile(path);
            // The anonymous TypeToken subclass keeps the List<CacheItem> element type for the
            // parser.
            List<CacheItem> items = (List<CacheItem>) JSONUtils.fromJson(text, new TypeToken<List<CacheItem>>() {
            }.getType());
            if (items == null) {
                CoreLogger.log("h5 offline package is valid.");
                return false;
            }

            for (CacheItem ci : items) {
                // A null element throws here and the catch returns false, but items already put
                // stay in the index.
                cacheItems.put(ci.key, ci);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
