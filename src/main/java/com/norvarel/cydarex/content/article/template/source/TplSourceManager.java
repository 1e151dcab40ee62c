/*
 * Keeps one HTML template per channel key, downloaded as a zip package. downloadTemplate queues at
 * most one TemplateDownloadTask per key on a thread pool. The task downloads the zip into the app
 * files dir, checks its md5 (given inline or fetched from a URL), unzips it, and rewrites relative
 * ../css and ../js references into file URIs. It then stores the TplSource as JSON in preferences.
 * Readers go through getTplSource, which fills sourceCache from preferences, and loadData, which
 * reads the template file and rules.txt into htmlDataCache. saveTplSource clears that channel's
 * html cache so the next loadData reads the new files.
 */
package com.norvarel.cydarex.content.article.template.source;

import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.security.UrlHashUtil;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.NapiResponse;
import com.norvarel.framework.http.napi.util.CloseUtil;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.content.article.FileUtils;
import com.norvarel.cydarex.content.article.template.WebThreadPoolExecutor;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.content.http.HttpBodyReader;
import com.norvarel.cydarex.http.HttpHelper4Sdk;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.utils.http.HttpRequestHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

public class TplSourceManager {

    /**
     * Preference file in which each channel key maps to that channel's TplSource JSON.
     */
    private static String PREF_NAME = "com.norvarel.qkbase.web.template.source.SourceManager";

    /**
     * Runs the download tasks; a task's onRejected clears its downloadTasks entry if the pool
     * turns it away.
     */
    private ThreadPoolExecutor executor = new TplThreadPool();
    /**
     * In-flight downloads by channel key. The entry is added before execute and removed on every
     * exit from run, or in onRejected. Without the removal, later downloadTemplate calls for that
     * key would be ignored.
     */
    private final Map<String, TemplateDownloadTask> downloadTasks = new ConcurrentHashMap<>();
    /**
     * Parsed template content by channel key, filled by loadData and evicted by saveTplSource.
     */
    private final Map<String, Data> htmlDataCache = new ConcurrentHashMap<>();
    /**
     * TplSource by channel key; on a miss, getTplSource reads the preferences and caches the
     * parsed result.
     */
    private final Map<String, TplSource> sourceCache = new ConcurrentHashMap<>();

    private TplSourceManager() {

    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and the JVM's class
     * initialisation makes that single construction thread-safe.
     */
    private static class InstanceHolder {
        private static TplSourceManager INSTANCE = new TplSourceManager();
    }

    public static TplSourceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns null when no source is stored or no download has finished for the key; it does not
     * check that the file exists.
     */
    public File getTplHtmlFile(String channelKey) {
        TplSource source = getTplSource(channelKey);
        if (source == null || TextUtils.isEmpty(source.getTplHtmlPath())) {
            return null;
        }

        return new File(source.getTplHtmlPath());
    }

    /**
     * Reads only the cache, so it returns null until loadData has run for the key;
     * getOrLoadHtmlData loads on a miss.
     */
    public String getHtmlData(String channelKey) {
        Data data = htmlDataCache.get(channelKey);

        return data == null ? null : data.getHtmlData();
    }

    public Data getData(String channelKey) {
        return htmlDataCache.get(channelKey);
    }

    public String getOrLoadHtmlData(String channelKey) {
        Data data = loadData(channelKey);
        return data == null ? null : data.getHtmlData();
    }

    /**
     * A cached Data counts only if its html is non-empty. Otherwise the html is read from the
     * stored template path, and null is returned when there is no source, no path or no content.
     */
    public Data loadData(String channelKey) {
        Data data = htmlDataCache.get(channelKey);
        String htmlData = data == null ? null : data.getHtmlData();
        if (TextUtils.isEmpty(htmlData)) {
            // cache not exists, let's load it now
            TplSource source = getTplSource(channelKey);
            if (source == null || TextUtils.isEmpty(source.getTplHtmlPath())) {
                return null;
            }

            htmlData = FileUtil.readString(source.getTplHtmlPath());
            if (TextUtils.isEmpty(htmlData)) {
                return null;
            }
            // Stays empty unless the template carries the v1 marker. In that case the title
            // placeholder becomes an empty title tag, the content placeholder is removed, and the
            // quoted type placeholder becomes a bare 1.
            String preHtmlData = "";

            if (htmlData.contains("${TEMPLATE_VER_1}")) {
                // template v1
                preHtmlData = htmlData.replace("${TITLE_K_D}", "<title></title>")
                        .replace("${CONTENT}", "")
                        .replace("\"${TEMPLATE_TYPE}\"", "1");
            }
            data = new Data(htmlData, preHtmlData);

            // rules.txt at the unzip root is optional: if it is missing or its JSON fails to
            // parse, the Data is still cached and fromHtml2TplRulers stays null.
            String zipPath = source.getUnZipPath();
            if (!TextUtils.isEmpty(zipPath)) {
                try {
                    File file = new File(zipPath, "rules.txt");
                    String fileString = FileUtils.readFileToString(file);
                    List<Rule> rules = JSONUtils.parseList(fileString, Rule.class);

                    data.fromHtml2TplRulers = rules;

                } catch (Exception e) {
                    if (App.isDebug()) {
                        Log.e("TplSourceManager", "loadTplHtmlData: ", e);
                    }
                }
            }

            // store cache
            htmlDataCache.put(channelKey, data);
        }
        return data;
    }

    /**
     * Returns an empty string when there is no source, but null when a source exists and has no
     * path yet.
     */
    public String getTplHtmlPath(String channelKey) {
        TplSource source = getTplSource(channelKey);
        if (source != null) {
            return source.getTplHtmlPath();
        } else {
            return "";
        }
    }


    public String getCheckedMd5(String channelKey) {
        TplSource source = getTplSource(channelKey);
        if (source == null) {
            return null;
        }
        return source.getCheckedMd5();
    }

    public void downloadArtTemplate(String sourceUrl, String md5) {
        downloadTemplate("art", sourceUrl, md5, "html/template.html");
    }

    public void downloadVideoTemplate(String sourceUrl, String md5) {
        downloadTemplate("video", sourceUrl, md5, "html/template.html");
    }

    /**
     * Skips work when the stored checked md5 equals the md5 argument as a string and the template
     * file is still on disk. It also skips when a task for the key is already queued or running.
     */
    public void downloadTemplate(String channelKey, String sourceUrl, String md5, String htmlPath) {
        TplSource tplSource = getTplSource(channelKey);
        if (tplSource != null && TextUtils.equals(tplSource.getCheckedMd5(), md5) && isFileExisting(tplSource.getTplHtmlPath())) {
            // channel exists, and client's md5 match server data, let's use it.
            return;
        }

        if (downloadTasks.containsKey(channelKey)) {
            // download task has been exists, return.
            return;
        }

        // Each request gets a new TplSource; only a successful task fills in its paths and checked
        // md5 and stores it.
        TemplateDownloadTask task = new TemplateDownloadTask(channelKey, new TplSource(sourceUrl, md5, htmlPath));
        downloadTasks.put(channelKey, task);
        executor.execute(task);
    }

    /**
     * Returns null without an app context or with an empty key. Otherwise the first lookup parses
     * the preference JSON and later lookups hit sourceCache.
     */
    public TplSource getTplSource(String channelKey) {
        TplSource source = sourceCache.get(channelKey);
        if (source != null) {
            return source;
        }
        if (FeedAppUtils.getAppContext() == null || TextUtils.isEmpty(channelKey)) {
            return null;
        }
        String storedSource = PreferenceUtil.getString(FeedAppUtils.getAppContext(), PREF_NAME, channelKey, null);
        if (TextUtils.isEmpty(storedSource)) {
            return null;
        }
        source = JSONUtils.parseObject(storedSource, TplSource.class);
        sourceCache.put(channelKey, source);

        return source;
    }

    /**
     * Silently does nothing without a context, with an empty key, or when the JSON is empty. It
     * writes the preference, replaces the cached source and evicts cached html, so loadData
     * rereads from the new template path.
     */
    private void saveTplSource(String channelKey, TplSource tplSource) {
        if (FeedAppUtils.getAppContext() == null || TextUtils.isEmpty(channelKey)) {
            return;
        }
        String json = JSONUtils.toJson(tplSource);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        PreferenceUtil.putString(FeedAppUtils.getAppContext(), PREF_NAME, channelKey, json);
        sourceCache.put(channelKey, tplSource);
        htmlDataCache.remove(channelKey);
    }

    private boolean isFileExisting(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return new File(filePath).exists();
    }

    /**
     * Template html for a channel, plus the v1 pre-filled variant (empty otherwise) and the
     * optional rules read from rules.txt.
     */
    @Keep
    public static class Data {

        private String mHtmlData;
        private String mPreHtmlData;
        private List<Rule> fromHtml2TplRulers;

        public Data(String htmlData, String preHtmlData) {
            this.mHtmlData = htmlData;
            this.mPreHtmlData = preHtmlData;
        }

        public String getHtmlData() {
            return mHtmlData;
        }

        public String getPreHtmlData() {
            return mPreHtmlData;
        }

        public List<Rule> getFromHtml2TplRulers() {
            return fromHtml2TplRulers;
        }
    }

    /**
     * One entry from rules.txt; its fields are filled only by JSON parsing, since there are no
     * setters.
     */
    @Keep
    public static class Rule {
        private String oriRule;
        private String replaceText;

        public String getOriRule() {
            return oriRule;
        }

        public String getReplaceText() {
            return replaceText;
        }
    }

    private void removeDownloadTask(String channelKey) {
        downloadTasks.remove(channelKey);
    }

    /**
     * Downloads, verifies and installs one channel's template. Every path through run ends by
     * removing its downloadTasks entry.
     */
    private class TemplateDownloadTask implements WebThreadPoolExecutor.RejectableTask {
        private String key;
        private TplSource source;

        private TemplateDownloadTask(String key, TplSource source) {
            this.key = key;
            this.source = source;
        }

        @Override
        public void onRejected() {
            removeDownloadTask(key);
        }

        @Override
        public void run() {
            // ensure template data has been cached and valid.
            loadData(key);
            // check if it's still need to download, maybe user has finished it before we handle it.
            if (!needsDownload()) {
                // Another task or an earlier download already installed a source whose checked md5
                // verifies against the requested one.
                removeDownloadTask(key);
                return;
            }

            File resZipFile = null;
            String sourceUrl = source.getUrl();

            try {
                if (App.isDebug()) {
                    Log.i("TplSourceManager", key + "|run: download url -> " + sourceUrl);
                }
                // download template resource.
                resZipFile = downloadFile(sourceUrl, key);
                // With no md5 given, the zip URL plus ".md5" is used: a URL ending t.zip gives one
                // ending t.zip.md5, which verifyMd5 then fetches.
                String expectedMd5 = TextUtils.isEmpty(source.getMd5()) ? source.getUrl() + ".md5" : source.getMd5();
                String checkedMd5 = checkFileMd5(resZipFile, expectedMd5);
                if (TextUtils.isEmpty(checkedMd5)) {
                    // if server file md5 hasn't found, or not match we downloaded.
                    FileUtil.deleteFile(resZipFile);
                    return;
                }
                // The zip sits in a per-attempt timestamp folder and is unpacked there. The early
                // returns below delete only the zip, while the catch removes the whole folder.
                File unZipDir = resZipFile.getParentFile();
                if (!FileUtils.unzip(resZipFile, unZipDir)) {
                    // unzip failed.
                    FileUtil.deleteFile(resZipFile);
                    return;
                }
                if (!prepareTemplateHtml(unZipDir) || !verifyCssJsFiles(unZipDir)) {
                    // template html hasn't found in zip, or invalid
                    FileUtil.deleteFile(resZipFile);
                    return;
                }

                // everything is done, cache it to sp.
                source.setCheckedMd5(checkedMd5);
                // Points at the rewritten template.html from prepareTemplateHtml, not at the entry
                // inside the zip.
                File tplHtmlFile = new File(unZipDir, "template.html");
                source.setTplHtmlPath(tplHtmlFile.getAbsolutePath());
                source.setUnZipPath(unZipDir.getPath());
                saveTplSource(key, source);
                // reload the template data into the cache.
                loadData(key);
                if (App.isDebug()) {
                    Log.i("TplSourceManager", key + "|onUnZipFile 模板文件导入成功");
                }

            } catch (Throwable e) {
                // On any exception, the timestamp folder holding the zip and whatever was unpacked
                // is deleted.
                if (resZipFile != null && resZipFile.exists()) {
                    FileUtil.deleteFile(resZipFile.getParentFile());
                }
                if (App.isDebug()) {
                    Log.e("TplSourceManager", "run: ", e);
                }
            } finally {
                removeDownloadTask(key);
            }
        }

        /**
         * Check if it's still need to download, maybe user has finished it before we handle it.
         */
        private boolean needsDownload() {
            // Verifies the stored checked md5 against the requested md5; a URL md5 is fetched
            // again. A download is needed when nothing is stored, when the fetch fails, or when
            // the values differ.
            TplSource exists = getTplSource(key);
            String verifiedMd5 = verifyMd5(exists == null ? null : exists.getCheckedMd5(), source.getMd5());
            return TextUtils.isEmpty(verifiedMd5);
        }

        private File downloadFile(String sourceUrl, String channelKey) throws IOException {
            // Builds filesDir/tplSource/<key>/<current millis>/download.zip. mkdirs returns false
            // if the folder already exists, and that case is treated as a failure too.
            File workdir = FeedAppUtils.getAppContext().getFilesDir();
            String path = "tplSource"
                    + File.separator + channelKey
                    + File.separator + System.currentTimeMillis()
                    + File.separator + "download.zip";
            File target = new File(workdir, path);
            // Stops before any request when the folder cannot be created.
            if (!target.getParentFile().mkdirs()) {
                throw new FileNotFoundException(target.getAbsolutePath());
            }
            HttpResponse response = null;
            NapiResponse fromResponse = null;
            try {
                // download resource with longer timeouts
                response = HttpRequestHelper.get(sourceUrl, new DownloadConfigure());
                fromResponse = response.getResponse();
                if (fromResponse == null) {
                    throw new IOException(channelKey + "|Cannot get http response!");
                }

                InputStream stream = fromResponse.getInputStream();
                if (!FileUtils.copyStreamToFile(stream, target)) {
                    throw new IOException(channelKey + "|download file failure");
                }
            } catch (IOException e) {
                FileUtil.deleteFile(target.getParentFile());
                throw e;
            } catch (Throwable e) {
                FileUtil.deleteFile(target.getParentFile());
                throw new IOException(e);
            } finally {
                // Closed in finally on both success and failure; the file has already been fully
                // copied by then.
                CloseUtil.closeQuietly(fromResponse);
                CloseUtil.closeQuietly(response);
            }
            return target;
        }

        /**
         * Copies the html at htmlPathInZip to template.html in the unzip root, replacing any
         * earlier copy. Each ../css or ../js prefix becomes a file URI for the css or js folder
         * there. For example, ../css/a.css becomes the file URI of unzipDir/css/a.css. Returns
         * false if the entry is missing, empty or cannot be written.
         */
        private boolean prepareTemplateHtml(File unZipPath) {
            if (unZipPath == null) {
                return false;
            }
            File htmlFile = new File(unZipPath, source.getHtmlPathInZip());
            if (!htmlFile.exists()) {
                Logger.info("TplSourceManager", key + "|onUnZipFile: html文件不存在\n\t" + htmlFile.getAbsolutePath());
                return false;
            }

            File tplFile = new File(unZipPath, "template.html");
            if (tplFile.exists()) {
                tplFile.delete();
            }
            String htmlData = FileUtils.readFileToString(htmlFile);
            if (TextUtils.isEmpty(htmlData)) {
                // html file is empty
                if (App.isDebug()) {
                    Log.i("TplSourceManager", key + "|onUnZipFile: html文件为空");
                }
                return false;
            }

            File css = new File(unZipPath, "/css");
            File js = new File(unZipPath, "/js");

            String replacedCss = Uri.fromFile(css).toString();
            String replacedJs = Uri.fromFile(js).toString();

            // replaceAll takes a regex, so the dots are escaped to match literally.
            htmlData = htmlData.replaceAll("\\.\\./css", replacedCss);
            htmlData = htmlData.replaceAll("\\.\\./js", replacedJs);

            boolean result = FileUtils.writeStringToFile(htmlData, tplFile.getAbsolutePath(), false);
            if (!result && App.isDebug()) {
                Log.i("TplSourceManager", key + "|onUnZipFile: 写入html文件失败");
            }
            return result;
        }


        /**
         * Walks the unzip tree recursively. A null or empty folder passes, and files other than
         * .css and .js pass untouched. An empty css or js file, or a failed rewrite, fails the
         * whole check.
         */
        private boolean verifyCssJsFiles(File unZipFile) {
            if (unZipFile == null) {
                return true;
            }
            if (unZipFile.isDirectory()) {
                File[] listFiles = unZipFile.listFiles();
                if (listFiles == null || listFiles.length == 0) {
                    return true;
                }
                for (File listFile : listFiles) {
                    boolean rst = verifyCssJsFiles(listFile);
                    if (!rst) {
                        return false;
                    }
                }
                return true;

            } else {
                if (unZipFile.getName().endsWith(".css") || unZipFile.getName().endsWith(".js")) {
                    String fileContent = FileUtils.readFileToString(unZipFile);
                    if (TextUtils.isEmpty(fileContent)) {
                        return false;
                    }
                    // Only files containing the exact text ="../" are rewritten; others pass as
                    // they are.
                    if (!fileContent.contains("=\"../\"")) {
                        return true;
                    }

                    // The grandparent of a file such as css/a.css is the zip root, so ="../"
                    // becomes =" followed by that root's file URI and a slash.
                    File file = unZipFile.getParentFile();
                    File file1 = file.getParentFile();
                    String zipRootPath = Uri.fromFile(file1).toString();
                    fileContent = fileContent.replaceAll("=\"\\.\\./\"", "=\"" + zipRootPath + "/\"");
                    return FileUtils.writeStringToFile(fileContent, unZipFile.getAbsolutePath(), false);
                }
            }
            return true;
        }

        /**
         * Returns null when the file is missing; otherwise it hashes the file and returns
         * verifyMd5's result.
         */
        private String checkFileMd5(File file, String md5) {
            if (file != null && file.exists()) {
                String fileMd5 = UrlHashUtil.getFileMd5(file.getAbsolutePath());
                Logger.info("TplSourceManager", key + "|checkFileMd5:文件md5：" + fileMd5);
                return verifyMd5(fileMd5, md5);
            } else {
                Logger.info("TplSourceManager", key + "|checkFileMd5: file not exists:" + file);
                return null;
            }
        }


        /**
         * Returns the expected md5 when it equals fileMd5 ignoring case, else null. An http(s)
         * value is first fetched as a body string, and an IOException there leaves it null. An
         * empty expected value is replaced by a fixed placeholder, so it matches only if fileMd5
         * equals that same placeholder.
         */
        private String verifyMd5(String fileMd5, String remoteMd5Url) {
            String md5FromServer = null;
            if (URLUtil.isHttpsUrl(remoteMd5Url) || URLUtil.isHttpUrl(remoteMd5Url)) {
                // if md5 is url, then do request it, or use it
                if (App.isDebug()) {
                    Log.i("TplSourceManager", key + "|checkFileMd5: md5是http地址，开始请求md5：");
                    Log.i("TplSourceManager", key + "|checkFileMd5: --> " + remoteMd5Url);
                }
                RequestParams requestParams = RequestParams.Builder.get(remoteMd5Url)
                        .setIsParseOriginJson(true)
                        .build();
                try {
                    md5FromServer = HttpBodyReader.readBodyString(HttpHelper4Sdk.requestResponse(FeedAppUtils.getAppContext(), requestParams));
                    Logger.info("TplSourceManager", key + "|checkFileMd5: 请求到的md5：" + md5FromServer);
                } catch (IOException e) {
                    // request failed, md5 stays null
                }
            } else {
                Logger.info("TplSourceManager", key + "|checkFileMd5: md5:" + remoteMd5Url);
                md5FromServer = TextUtils.isEmpty(remoteMd5Url) ? "xxx" : remoteMd5Url;
            }
            if (TextUtils.isEmpty(md5FromServer)) {
                return null;
            }
            if (md5FromServer.equalsIgnoreCase(fileMd5)) {
                return md5FromServer;
            } else {
                return null;
            }
        }

        /**
         * Request settings for the zip download: no signing, no basic params, 120-second connect
         * and read timeouts and a 30-second write timeout.
         */
        private class DownloadConfigure extends Configure.CommonConfigure {

            @Override
            public boolean needSign() {
                return false;
            }

            @Override
            public List<NameValueUtils.NameValuePair> basicParams() {
                return null;
            }

            @Override
            public int connectTimeout() {
                return 120 * 1000;
            }

            @Override
            public int readTimeout() {
                return 120 * 1000;
            }

            @Override
            public int writeTimeout() {
                return 30 * 1000;
            }
        }
    }
}
