/*
 * Keeps per-key web templates current. downloadTemplate queues a TemplateDownloadTask on a
 * single-thread executor; the task downloads a zip, checks it against a remote .md5 file, unzips
 * it, rewrites relative css/js paths to file URIs and records the result. Each key's TplSource is
 * persisted as JSON in preferences and mirrored in sourceCache, while loadData reads the prepared
 * template.html and an optional rules.txt into htmlDataCache. saveSource must be followed by
 * loadData, because saving drops that key's cached html. runningTasks keeps a second download for
 * a key from being queued while one is registered.
 */
package com.zenlarex.cydarex.content.article.template.source;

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
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.zenlarex.cydarex.content.app.AppContextHolder;
import com.zenlarex.cydarex.content.app.ContentApplication;
import com.zenlarex.cydarex.content.article.FileUtils;
import com.zenlarex.cydarex.content.article.template.WebThreadPoolExecutor;
import com.zenlarex.cydarex.content.utils.ResponseStringUtils;
import com.zenlarex.cydarex.utils.report.HttpRequestUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 模版资源管理；模版资源更新
 * <p>
 * 下发更新模版md5与本地模版md5相异，更新本地模版
 * <p>
 * 支持多个业务(多个模版)分别更新
 */
public class TplSourceManager {

    /**
     * Preference file that holds one JSON-serialized TplSource per template key.
     */
    private static String sourcePrefName = "com.norvarel.qkbase.web.template.source.SourceManager";

    private ThreadPoolExecutor executor;
    /**
     * Keys with a download queued or running. An entry is removed when its task ends, fails or is
     * rejected.
     */
    private final Map<String, TemplateDownloadTask> runningTasks;
    /**
     * Parsed template html per key. saveSource clears a key's entry and loadData refills it.
     */
    private final Map<String, Data> htmlDataCache;
    private final Map<String, TplSource> sourceCache;

    /**
     * Holder idiom: the instance is created the first time getInstance touches this class.
     */
    private static class SingletonHolder {
        private static TplSourceManager instance = new TplSourceManager();
    }

    public static TplSourceManager getInstance() {
        return SingletonHolder.instance;
    }

    private TplSourceManager() {
        executor = new TplSourceExecutor();
        runningTasks = new ConcurrentHashMap<>();
        htmlDataCache = new ConcurrentHashMap<>();
        sourceCache = new ConcurrentHashMap<>();
    }

    /**
     * Returns null when no source or html path has been recorded. The returned File may still be
     * missing on disk.
     */
    public File getTplHtmlFile(String templateKey) {
        TplSource source = getSource(templateKey);

        if (source == null || TextUtils.isEmpty(source.getTplHtmlPath())) {
            return null;
        }
        return new File(source.getTplHtmlPath());
    }

    /**
     * Reads only the in-memory cache, so it returns null until loadData has run for the key.
     * getHtmlContent falls back to disk instead.
     */
    public String getHtmlData(String key) {
        Data htmlData = htmlDataCache.get(key);

        return htmlData == null ? null : htmlData.getHtmlData();
    }

    /**
     * 获取缓存中的模版数据
     */
    public Data getData(String key) {
        return htmlDataCache.get(key);
    }

    public String getHtmlContent(String templateKey) {
        Data data = loadData(templateKey);
        return data == null ? null : data.getHtmlData();
    }

    /**
     * A cache entry counts only if its html is non-empty. Otherwise the template is reread from
     * the recorded html path, wrapped in a new Data and cached, and null is returned when the path
     * or the file content is empty.
     */
    public Data loadData(String templateKey) {
        Data data = htmlDataCache.get(templateKey);

        if (TextUtils.isEmpty(data == null ? null : data.getHtmlData())) {
            TplSource source = getSource(templateKey);
            if (source == null || TextUtils.isEmpty(source.getTplHtmlPath())) {
                return null;
            }

            String html = FileUtil.readFile(source.getTplHtmlPath());
            if (TextUtils.isEmpty(html)) {
                return null;
            }

            String previewHtml = "";
            // When the ${TEMPLATE_VER_1} marker is present, a preview copy is built with an empty
            // title tag, no content, and the quoted template-type placeholder replaced by 1.
            // Without the marker the preview stays an empty string.
            if (html.contains("${TEMPLATE_VER_1}")) {
                previewHtml = html.replace("${TITLE_K_D}", "<title></title>")
                        .replace("${CONTENT}", "")
                        .replace("\"${TEMPLATE_TYPE}\"", "1");
            }

            data = new Data(html, previewHtml);

            String unZipPath = source.getUnZipPath();
            if (!TextUtils.isEmpty(unZipPath)) {
                try {
                    // rules.txt is optional. A missing or malformed file is only logged in debug
                    // builds and leaves the rule list null, while the html is still cached.
                    String rulersStr = FileUtils.readFileToString(new File(unZipPath, "rules.txt"));
                    List<Rule> fromHtml2TplRulers = JSONUtils.toList(rulersStr, Rule.class);
                    data.fromHtml2TplRulers = fromHtml2TplRulers;
                } catch (Exception e) {
                    if (App.isDebug()) Log.e("TplSourceManager", "loadTplHtmlData: ", e);
                }
            }

            htmlDataCache.put(templateKey, data);

        }
        return data;
    }

    /**
     * Returns an empty string, not null, when the key has no source.
     */
    public String getTplHtmlPath(String templateKey) {
        TplSource source = getSource(templateKey);
        return source != null ? source.getTplHtmlPath() : "";
    }

    public String getCheckedMd5(String templateKey) {
        TplSource source = getSource(templateKey);
        return source == null ? null : source.getCheckedMd5();

    }

    /**
     * Both shortcuts use the same in-zip html path and differ only in key, so art and video
     * templates are stored and updated separately.
     */
    public void startArtDownload(String templateUrlOfArt, String md5OfArt) {
        downloadTemplate("art", templateUrlOfArt, md5OfArt, "html/template.html");
    }

    public void startVideoDownload(String templateUrlOfVideo, String md5OfVideo) {
        downloadTemplate("video", templateUrlOfVideo, md5OfVideo, "html/template.html");
    }

    /**
     * Skips work when the recorded verified md5 equals md5 and the html file still exists. This
     * literal comparison matches plain hashes only; a URL md5 does not match the stored hash here,
     * so the task's own check in run resolves the URL instead.
     */
    public void downloadTemplate(String templateKey, String url, String md5, String htmlPathInZip) {
        TplSource source = getSource(templateKey);
        //如果本地已有相同md5的模板就不再下载
        boolean hasDefaultTpl = null != source
                && TextUtils.equals(source.getCheckedMd5(), md5)
                && isFileExists(source.getTplHtmlPath());
        if (hasDefaultTpl) {
            return;
        }

        // At most one task per key is registered. A call made while a task is pending is dropped,
        // not queued.
        if (runningTasks.containsKey(templateKey)) {
            return;
        }

        TplSource newSource = new TplSource(url, md5, htmlPathInZip);

        TemplateDownloadTask task = new TemplateDownloadTask(templateKey, newSource);

        // Registered before execute so that other calls see the key. onRejected and run both
        // remove it again.
        runningTasks.put(templateKey, task);
        executor.execute(task);
    }

    /**
     * Checks the memory cache first, then preferences, and caches what it finds. Later changes
     * must therefore go through saveSource to keep both in step.
     */
    public TplSource getSource(String templateKey) {
        TplSource source = sourceCache.get(templateKey);
        if (source != null) {
            return source;
        }
        if (AppContextHolder.AppContextWrapper.getWrapper() == null || TextUtils.isEmpty(templateKey)) {
            return null;
        }
        String str = PreferenceUtil.getString(AppContextHolder.AppContextWrapper.getWrapper(), sourcePrefName, templateKey, null);
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        source = JSONUtils.toObject(str, TplSource.class);

        sourceCache.put(templateKey, source);
        return source;
    }

    /**
     * Persists first, then updates the memory cache, then drops the cached html so the next
     * loadData rereads the new template. Does nothing without an app context or a key.
     */
    private void saveSource(String templateKey, TplSource source) {
        if (AppContextHolder.AppContextWrapper.getWrapper() == null || TextUtils.isEmpty(templateKey)) {
            return;
        }
        String str = JSONUtils.toJSON(source);

        if (TextUtils.isEmpty(str)) {
            return;
        }

        PreferenceUtil.putString(AppContextHolder.AppContextWrapper.getWrapper(), sourcePrefName, templateKey, str);

        sourceCache.put(templateKey, source);

        htmlDataCache.remove(templateKey);
    }

    private boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    private void removeTask(String templateKey) {
        runningTasks.remove(templateKey);
    }

    /**
     * Runs on the executor thread. source is the fresh TplSource built from the request, not the
     * stored one, and it becomes the stored one only after a successful import.
     */
    private class TemplateDownloadTask implements WebThreadPoolExecutor.FallbackRunnable {
        private String templateKey;
        private TplSource source;

        private TemplateDownloadTask(String templateKey, TplSource source) {
            this.templateKey = templateKey;
            this.source = source;
        }

        /**
         * Frees the key when the executor refuses the task, so a later downloadTemplate call can
         * try again.
         */
        @Override
        public void onRejected() {
            removeTask(templateKey);
        }

        @Override
        public void run() {
            // 初始化缓存
            loadData(templateKey);

            // 检查待下载模板最新版是否已经下载过了
            if (!isTemplateUpToDate()) {
                // Reached when the stored verified md5 already matches the task's md5 (fetched
                // over HTTP if it is a URL), so nothing is downloaded.
                removeTask(templateKey);
                return;
            }

            String url = source.getUrl();
            File file = null;
            try {

                if (App.isDebug())
                    Log.i("TplSourceManager", templateKey + "|run: download url -> " + url);

                // Each attempt downloads into its own timestamped directory under
                // files/tplSource/<key>/. That directory also serves as the unpack target.
                file = downloadFile(url, templateKey);

                File dir = file.getParentFile();

                // The expected hash is fetched from the package URL with .md5 appended, e.g.
                // .../tpl.zip.md5, rather than taken from source.getMd5(). An empty result means a
                // mismatch or a failed fetch.
                String md5New = verifyFileMd5(file, source.getUrl() + ".md5");

                if (TextUtils.isEmpty(md5New)) {
                    FileUtil.deleteFile(file);
                    return;
                }

                // Short-circuits in order: unzip, build template.html, then rewrite css/js paths.
                // Any false result leaves the stored source untouched.
                boolean success = FileUtils.unzipFile(file, dir)
                        && prepareTemplate(dir) && fixRelativePaths(dir);

                if (!success) {
                    FileUtil.deleteFile(file);
                    return;
                }

                // The new source is recorded only after every step has succeeded, so readers keep
                // the old template until this point.
                source.setCheckedMd5(md5New);
                File tplHtmlFile = new File(dir, "template.html");

                source.setTplHtmlPath(tplHtmlFile.getAbsolutePath());
                source.setUnZipPath(dir.getPath());

                // saveSource drops the cached html, so loadData is called right after it to
                // rebuild the cache from the new files.
                saveSource(templateKey, source);
                //缓存模板数据
                loadData(templateKey);

                if (App.isDebug())
                    Log.i("TplSourceManager", templateKey + "|onUnZipFile 模板文件导入成功");

            } catch (Throwable e) {
                // On any exception the whole timestamped directory is removed, not just the zip.
                if (file != null && file.exists()) {
                    FileUtil.deleteFile(file.getParentFile());
                }

                if (App.isDebug()) Log.e("TplSourceManager", "run: ", e);
            } finally {
                // Also runs after the early returns inside the try block, so the key is freed on
                // those paths too.
                removeTask(templateKey);
            }
        }

        /**
         * Returns true when the download should go ahead. resolveExpectedMd5 yields null when
         * there is no stored hash, when the task md5 is empty or unreachable, or when the two
         * differ. Example: a stored null with task md5 "ab12" resolves to null, so the download
         * proceeds.
         */
        private boolean isTemplateUpToDate() {
            TplSource latest = getSource(templateKey);
            return TextUtils.isEmpty(resolveExpectedMd5(latest == null ? null : latest.getCheckedMd5(), source.getMd5()));
        }

        /**
         * Throws FileNotFoundException if the directory can't be created. On any later failure the
         * new directory is deleted and the error is rethrown as an IOException; both response
         * objects are closed either way.
         */
        private File downloadFile(String url, String templateKey) throws IOException {
            File dir = AppContextHolder.AppContextWrapper.getWrapper().getFilesDir();

            // 下载文件
            File file = new File(dir, "tplSource" + File.separator
                    + templateKey + File.separator
                    + System.currentTimeMillis() + File.separator
                    + "download.zip");

            // 创建父类路径
            if (!file.getParentFile().mkdirs()) {
                throw new FileNotFoundException(file.getAbsolutePath());
            }

            HttpResponse response = null;
            NapiResponse napiResponse = null;
            try {
                response = HttpRequestUtils.executeGet(url, new RequestConfigure());

                napiResponse = response.getResponse();
                if (napiResponse == null) {
                    throw new IOException(templateKey + "|Cannot get http response!");
                }

                boolean success = FileUtils.copyStreamToFile(napiResponse.getInputStream(), file);

                if (!success) {
                    throw new IOException(templateKey + "|download file failure");
                }
                return file;
            } catch (IOException e) {
                FileUtil.deleteFile(file.getParentFile());
                throw e;
            } catch (Throwable e) {
                FileUtil.deleteFile(file.getParentFile());
                throw new IOException(e);
            } finally {
                CloseUtil.close(napiResponse);
                CloseUtil.close(response);
            }
        }

        /**
         * 从压缩包中的html生成template.html，并将css/js的相对路径替换为本地路径
         */
        private boolean prepareTemplate(File dir) {
            if (dir == null) return false;

            File htmlFile = new File(dir, source.getHtmlPathInZip());
            if (!htmlFile.exists()) {
                Logger.info("TplSourceManager", templateKey + "|onUnZipFile: html文件不存在\n\t" + htmlFile.getAbsolutePath());
                return false;
            }

            // Any template.html shipped in the zip is deleted so the rewritten copy takes its
            // place.
            File tplFile = new File(dir, "template.html");
            if (tplFile.exists()) tplFile.delete();

            String html = FileUtils.readFileToString(htmlFile);

            if (TextUtils.isEmpty(html)) {
                if (App.isDebug()) Log.i("TplSourceManager", templateKey + "|onUnZipFile: html文件为空");
                return false;
            }

            String cssPath = Uri.fromFile(new File(dir, "/css")).toString();
            String jsPath = Uri.fromFile(new File(dir, "/js")).toString();

            html = html.replaceAll("\\.\\./css", cssPath);
            html = html.replaceAll("\\.\\./js", jsPath);

            boolean success = FileUtils.writeStringToFile(html, tplFile.getAbsolutePath(), false);

            if (!success && App.isDebug()) {
                Log.i("TplSourceManager", templateKey + "|onUnZipFile: 写入html文件失败");
            }

            return success;
        }

        /**
         * Walks the unpacked tree depth first and stops at the first failure. Files other than
         * css/js and empty directories pass, but an empty css or js file fails the import.
         */
        private boolean fixRelativePaths(File file) {
            if (file == null) {
                return true;
            }

            if (file.isDirectory()) {
                File[] files = file.listFiles();

                if (files == null || files.length == 0) {
                    return true;
                }

                for (File f : files) {
                    if (!fixRelativePaths(f)) {
                        return false;
                    }
                }
            } else {

                if (!file.getName().endsWith(".css") && !file.getName().endsWith(".js")) {
                    return true;
                }

                String content = FileUtils.readFileToString(file);
                if (TextUtils.isEmpty(content)) {
                    return false;
                }

                if (!content.contains("=\"../\"")) {
                    return true;
                }

                Uri uri = Uri.fromFile(file.getParentFile().getParentFile());
                String root = uri.toString() + "/";
                content = content.replaceAll("=\"\\.\\./\"", "=\"" + root + "\"");
                return FileUtils.writeStringToFile(content, file.getAbsolutePath(), false);
            }
            return true;
        }

        /**
         * Returns the expected md5 when it matches the file's hash and null otherwise; a missing
         * file also gives null.
         */
        private String verifyFileMd5(File file, String md5) {
            if (file == null || !file.exists()) {
                Logger.info("TplSourceManager", templateKey + "|checkFileMd5: file not exists:" + file);
                return null;
            }
            //校验md5
            String fileMD5 = UrlHashUtil.getFileMd5(file.getAbsolutePath());

            Logger.info("TplSourceManager", templateKey + "|checkFileMd5:文件md5：" + fileMD5);

            return resolveExpectedMd5(fileMD5, md5);

        }

        /**
         * md5 may be a literal hash or an http(s) URL whose response body is the hash. The
         * comparison ignores case and returns the expected value, e.g. an expected "9E10" against
         * a file hash of "9e10" returns "9E10". A network failure, an empty value or a mismatch
         * all give null.
         */
        private String resolveExpectedMd5(String fileMD5, String md5) {
            if (URLUtil.isHttpsUrl(md5) || URLUtil.isHttpUrl(md5)) {
                if (App.isDebug()) {
                    Log.i("TplSourceManager", templateKey + "|checkFileMd5: md5是http地址，开始请求md5：");
                    Log.i("TplSourceManager", templateKey + "|checkFileMd5: --> " + md5);
                }
                // The request blocks the calling thread, which for both callers is the executor
                // thread inside run.
                RequestParams params = RequestParams.Builder.get(md5).setIsParseOriginJson(true).build();

                try {
                    md5 = ResponseStringUtils.readResponseString(HttpHelper.requestResponse(ContentApplication.get(), params));
                    Logger.info("TplSourceManager", templateKey + "|checkFileMd5: 请求到的md5：" + md5);
                } catch (IOException ignored) {
                    md5 = null;
                }
            } else {
                // 若配置中的md5为空，则使用一个不会与文件md5匹配的占位值
                Logger.info("TplSourceManager", templateKey + "|checkFileMd5: md5:" + md5);
                if (TextUtils.isEmpty(md5)) {
                    md5 = "xxx";
                }
            }

            if (TextUtils.isEmpty(md5))
                return null;

            if (!md5.equalsIgnoreCase(fileMD5))
                return null;

            return md5;
        }

        /**
         * Two-minute connect and read timeouts for package downloads and 30 seconds for writes,
         * with no common parameters and no request signing.
         */
        private class RequestConfigure extends Configure.CommonConfigure {

            @Override
            public int connectTimeout() {
                return 2 * 60 * 1000;
            }

            @Override
            public int readTimeout() {
                return 2 * 60 * 1000;
            }

            @Override
            public int writeTimeout() {
                return 30 * 1000;
            }

            @Override
            public List<NameValueUtils.NameValuePair> basicParams() {
                return null;
            }

            @Override
            public boolean needSign() {
                return false;
            }
        }
    }

    /**
     * Cached template for one key: the original html, the preview html (possibly empty) and the
     * rules read from rules.txt.
     */
    @Keep
    public static class Data {
        private String mHtmlData;
        private String mPreHtmlData;
        private List<Rule> fromHtml2TplRulers;

        public Data(String htmlData, String previewHtmlData) {
            mHtmlData = htmlData;
            mPreHtmlData = previewHtmlData;
        }

        public String getHtmlData() {
            return mHtmlData;
        }

        /**
         * html原模版 未处理content
         */
        public String getPreHtmlData() {
            return mPreHtmlData;
        }

        public List<Rule> getFromHtml2TplRulers() {
            return fromHtml2TplRulers;
        }
    }

    /**
     * One entry parsed from rules.txt by loadData, pairing oriRule with replaceText.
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
}
