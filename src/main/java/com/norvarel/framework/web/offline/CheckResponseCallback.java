/*
 * Handles the reply to an offline package check. A non-empty body is parsed on the shared thread
 * pool, and the target directory and zip name are resolved. The server md5 is then compared with
 * the md5 in the package's extracted config.json. HPackageManager.download fetches the zip when
 * config.json is absent, unreadable or carries a different md5, getting the stored headers and
 * listener; a matching md5 ends the work.
 */
package com.norvarel.framework.web.offline;

import android.text.TextUtils;

import com.norvarel.framework.core.log.CoreLogger;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.http.okhttp.callback.StringCallback;
import com.norvarel.framework.web.cache.model.CheckCacheItem;
import com.norvarel.framework.web.cache.model.ConfigCacheItem;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;

class CheckResponseCallback extends StringCallback {
    CheckResponseCallback(HPackageManager manager, String filePath, String fileName, Map headers, HPackageManager.DownloadListener callback) {
        this.manager = manager;
        this.filePath = filePath;
        this.fileName = fileName;
        this.headers = headers;
        this.listener = callback;
    }
    final HPackageManager manager;
    final String filePath;
    final String fileName;
    final Map headers;
    final HPackageManager.DownloadListener listener;

    @Override
    public void onError(Call call, Exception e, int id) {
        CoreLogger.e("zip_download", "check:" + e.toString());
    }

    @Override
    public void onResponse(final String content, int id) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Parsing and the disk checks run off the callback thread.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                doResponse(content);
            }
        });
    }

    final void doResponse(String content){
        CheckCacheItem checkCacheItem = JSONUtils.fromJson(content, CheckCacheItem.class);
        // A missing body, a nonzero code, no data or an empty download url ends the check without
        // any download.
        if (checkCacheItem == null || checkCacheItem.code != 0 || checkCacheItem.data == null || TextUtils.isEmpty(checkCacheItem.data.url)) {
            return;
        }
        String filePath = this.filePath;
        if (TextUtils.isEmpty(filePath)) {
            // An empty caller path falls back to the h5 cache dir.
            filePath = manager.cachePaths.getH5Dir();
        }
        String fileName = this.fileName;
        if (TextUtils.isEmpty(fileName)) {
            // Example: a server name of news gives news.zip, saved in filePath and extracted to
            // filePath/news. Both names must resolve inside filePath, so ../x is rejected; a
            // fileName given by the caller skips this check.
            fileName = checkCacheItem.data.name + ".zip";
            if (!isInsideDir(filePath, fileName) || !isInsideDir(filePath, fileName.replace(".zip", ""))) {
                CoreLogger.e("zip_download", "check: invalid package name " + checkCacheItem.data.name);
                return;
            }
        }

        // The same folder unzipTo extracts into: the zip name with every .zip removed, under
        // filePath.
        File file = new File(filePath + File.separator + fileName.replace(".zip",""), "config.json");

        if (!file.exists()) {
            // not exits local file, and then download
            manager.download(checkCacheItem.data.url, headers, filePath, fileName, listener);
            return;
        }
        // TextUtils.equals below counts two null md5 values as equal, which skips the download.
        ConfigCacheItem config = manager.readConfig(file);
        if (config == null) {
            // exits local file but and it's empty, and then download
            manager.download(checkCacheItem.data.url, headers, filePath, fileName, listener);
        } else if (TextUtils.equals(config.md5, checkCacheItem.data.md5)) {
            // if local md5 equals server md5, do nothing
            return;
        } else {
            // if local md5 not equals server md5, and then download
            manager.download(checkCacheItem.data.url, headers, filePath, fileName, listener);
        }
    }

    private static boolean isInsideDir(String baseDir, String name) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(baseDir, name).getCanonicalPath();
            // Canonical paths resolve .. and links, and the added separator stops a sibling like
            // /h5x passing as inside /h5. A name resolving to the base itself fails, as does any
            // IOException.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
