/*
 * Downloads the preview images of articles into a file cache and rewrites article HTML so img tags
 * get sized, resized-variant or local file sources. preloadAsync and preloadStrings register one
 * task per article or per image in taskRegistry, skipping keys already registered, and run them on
 * the shared pool; each task ends in fetchRes. fetchRes reuses a cached file from the index when
 * it is still on disk, else downloads through OkHttp or Napi per TemplateSwitch and records the
 * new path. saveEntry must be called for an article before replaceLocalImages can rewrite its
 * content, since the image list comes from that stored entry.
 */
package com.zenlarex.cydarex.content.article.template.webres;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.security.UrlHashUtil;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.NapiResponse;
import com.norvarel.framework.http.napi.util.CloseUtil;
import com.zenlarex.cydarex.content.app.AppContextHolder.AppContextWrapper;
import com.zenlarex.cydarex.content.article.TemplateSwitch;
import com.zenlarex.cydarex.content.article.template.WebThreadPoolExecutor;
import com.zenlarex.cydarex.content.article.template.http.OkHttpClientHolder;
import com.norvarel.cydarex.content.article.template.interceptor.json.ArticleData;
import com.zenlarex.cydarex.content.supportap.ContentSwitch;
import com.zenlarex.cydarex.content.supportap.SwitchHelper;
import com.zenlarex.cydarex.report.ReportHelper;
import com.zenlarex.cydarex.utils.report.HttpRequestUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class WebResManager extends UrlTaskRunner {

  /**
   * Holds two maps: cache id to absolute file path, and normalized article URL to its ArticleData.
   * The path map is guarded by this object's monitor and the entry map by its own monitor, so the
   * two are locked independently.
   */
  private static class ResourceIndex {
    private Map<String, String> paths = new ArrayMap<>();

    private final Map<String, ArticleData> entries = new ArrayMap<>();

    private synchronized String getPath(String key) {
      return paths.get(key);
    }

    private synchronized void putPath(String key, String path) {
      paths.put(key, path);
    }

    private void putEntry(String url, ArticleData data) {
      synchronized (entries) {
        entries.put(url, data);
      }
    }

    private ArticleData getEntry(String url) {
      synchronized (entries) {
        return entries.get(url);
      }
    }
  }

  /**
   * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization makes
   * that construction happen once across threads.
   */
  private static class SingletonHolder {
    private static final WebResManager INSTANCE = new WebResManager();
  }

  public static WebResManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private final ExecutorService executor;

  private final ResourceIndex index = new ResourceIndex();

  /**
   * Stays null until getCacheDir succeeds; a throw during setup leaves it null so the next call
   * retries. Volatile so the unlocked first check sees a fully set value.
   */
  private volatile File cacheDir;

  /**
   * Guards only the one-time cacheDir setup.
   */
  private final Lock lock = new ReentrantLock();

  /**
   * Tracks queued and running tasks by key so the same article path or image URL is not queued
   * again while one is pending; each task unregisters itself on completion or cancel.
   */
  private UrlTaskRegistry taskRegistry = new UrlTaskRegistry();
  /**
   * Core and maximum pool size both come from TemplateSwitch.getMaxSizeDown; with
   * allowCoreThreadTimeOut every thread, core ones included, ends after 600 seconds idle.
   */
  private WebResManager() {
    int max = TemplateSwitch.getMaxSizeDown();
    WebThreadPoolExecutor excutor = new WebThreadPoolExecutor(max, max, 600, TimeUnit.SECONDS,
        10);
    excutor.allowCoreThreadTimeOut(true);
    this.executor = excutor;
  }

  /**
   * Double-checked locking around a one-time setup that picks the folder for the current two-day
   * bucket, deletes everything else under web_res, and rebuilds the path index from files already
   * in that folder. Example: a clock of 345600000 ms gives bucket 2, folder web_res2. Returns null
   * if setup threw; the folder is not created here but by the download methods.
   */
  private File getCacheDir() {

    if (cacheDir == null) {
      lock.lock();
      try {
        if (cacheDir == null) {
          File mainDir = new File(AppContextWrapper.getWrapper().getFilesDir(), "web_res");
          // the cache folder changes every two days, older folders are removed
          File dir = new File(mainDir, "web_res" + System.currentTimeMillis() / 172800000L);
          cleanExcept(mainDir, dir.getAbsolutePath());
          File[] current = dir.listFiles();
          if (current != null && current.length > 0) {
            for (File file : current) {
              // Only names with exactly one dot, id.suffix, are indexed; temp files are named id
              // plus a timestamp with no dot, so a half-written download is skipped.
              String[] split = file.getName().split("\\.");
              if (split.length == 2) {
                index.putPath(split[0], file.getAbsolutePath());
              }
            }
          }
          cacheDir = dir;
        }
      } catch (Throwable e) {
        if (App.debug) {
          Log.e("WebResManager", "getCacheDir: ", e);
        }
      } finally {
        lock.unlock();
      }
    }
    return cacheDir;
  }

  /**
   * Deletes everything under f except the child whose absolute path equals except; only direct
   * children are compared. Subdirectories are emptied recursively with no exception before being
   * deleted, since File.delete fails on a non-empty directory. A directory f is itself kept; a
   * plain file f is deleted unless it is the exception.
   */
  private void cleanExcept(File f, String except) {
    if (f == null) {
      return;
    }
    if (!f.isDirectory()) {
      if (except == null || !except.equals(f.getAbsolutePath())) {
        f.delete();
      }
    } else {
      File[] target = f.listFiles();
      if (target != null && target.length > 0) {
        for (File file : target) {
          if (TextUtils.isEmpty(except) || !TextUtils
              .equals(file.getAbsolutePath(), except)) {
            if (file.isDirectory()) {
              cleanExcept(file, null);
            }
            file.delete();
          }
        }
      }
    }
  }

  void preloadAsync(ArticleData... items) {
    if (items == null || items.length == 0) {
      return;
    }

    for (final ArticleData item : items) {
      if (item == null || TextUtils.isEmpty(item.getUrl())) {
        continue;
      }

      Uri uri = Uri.parse(item.getUrl());

      String key = uri.getHost() + uri.getPath();

      if (taskRegistry.matchesUrl(key)) {
        continue;
      }
      final UrlTaskRegistry.UrlTask task = new UrlTaskRegistry.UrlTask(key) {
        @Override
        protected void execute() {
          preloadSync(item);
        }

        @Override
        public void onCancel() {
          taskRegistry.unregister(this);
        }

        @Override
        protected void onComplete() {
          taskRegistry.unregister(this);
        }
      };
      // Registered before submission so a repeated call for the same key, made before the task
      // runs, already sees it.
      taskRegistry.register(task);
      executor.execute(task);
    }
  }

  /**
   * Queues one task per image URL, keyed by the raw image URL, so the images of one article can
   * download in parallel up to the pool size.
   */
  void preloadStrings(ArticleData... items) {
    if (items == null || items.length == 0) {
      return;
    }

    for (ArticleData item : items) {
      if (item == null || TextUtils.isEmpty(item.getUrl())) {
        continue;
      }

      List<String> picUrl = item.getPreloadImageList();

      if (picUrl == null || picUrl.isEmpty()) {
        continue;
      }

      for (final String url : picUrl) {
        if (taskRegistry.matchesUrl(url)){
          continue;
        }
        final UrlTaskRegistry.UrlTask task = new UrlTaskRegistry.UrlTask(url) {
          @Override
          protected void execute() {
            try {
              // The request carries the 750-wide variant parameters while the cache id hashes the
              // bare URL; getLocalFile falls back to the bare URL so either form finds the file.
              String append = withImageParams(url, false);
              fetchRes(append, UrlHashUtil.hash(url));
            } catch (Throwable throwable) {
              if (App.isDebug()) {
                Log.e("WebResManager", "onRunning: ", throwable);
              }
            }
          }

          @Override
          public void onCancel() {
            taskRegistry.unregister(this);
          }

          @Override
          protected void onComplete() {
            taskRegistry.unregister(this);
          }
        };
        taskRegistry.register(task);
        executor.execute(task);
      }
    }
  }

  /**
   * Runs on a pool thread; the outer catch covers a failure in reading the image list itself.
   */
  private void preloadSync(ArticleData item) {
    try {
      List<String> urls = item.getPreloadImageList();
      if (urls == null || urls.isEmpty()) {
        return;
      }
      // A failed image is logged and skipped; the later images of that article are still fetched.
      for (String url : urls) {
        try {
          fetchRes(withImageParams(url, false), UrlHashUtil.hash(url));
        } catch (Exception e) {
          if (App.debug) {
            Log.e("WebResManager", "preloadSync: ", e);
          }
        }
      }
    } catch (Exception e) {
      if (App.debug) {
        Log.e("WebResManager", "preloadSync: ", e);
      }
    }
  }

  /**
   * Returns null without downloading for an empty URL or id, any URL containing .gif, a scheme
   * other than http or https, or a missing cache folder. An indexed file is reused only if it is
   * still on disk. A failed download throws before the index is updated or a report sent, so the
   * next attempt retries.
   */
  private File fetchRes(String url, String cacheId) throws IOException {
    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cacheId)) {
      return null;
    }
    if (url.contains(".gif")) {
      return null;
    }

    if (!URLUtil.isHttpsUrl(url) && !URLUtil.isHttpUrl(url)) {
      return null;
    }
    File dir = getCacheDir();

    if (dir == null) {
      return null;
    }
    String path = index.getPath(cacheId);
    if (path != null && !TextUtils.isEmpty(path)) {
      File cache = new File(path);
      if (cache.exists()) {
        return cache;
      }
    }

    long cost = SystemClock.elapsedRealtime();
    boolean okopt = TemplateSwitch.isHttpOptEnabled();

    File result;
    if (okopt) {
      result = downloadViaOkHttp(url, dir, cacheId);
    } else {
      result = downloadViaNapi(url, dir, cacheId);
    }
    // Both download methods either return a file or throw, so result is not null here.
    path = result.getAbsolutePath();

    index.putPath(cacheId, path);

    // The report carries the milliseconds elapsed since just before the download and whether the
    // OkHttp path was used; a reporting failure is logged and does not affect the returned file.
    if (ContentSwitch.getInstance().isResReportEnabled()) {
      try {
        JSONObject obj = new JSONObject();
        obj.put("useTime", SystemClock.elapsedRealtime() - cost);
        obj.put("httpOpt", okopt ? 1 : 0);
        ReportHelper.reportJsonEventWithMetric(100011, 900, 9,
            obj);
        if (App.isDebug()) {
          Log.i("WebResManager", "downloadRes: "+obj.toString());
        }
      } catch (Throwable throwable) {
        if (App.debug) {
          Log.e("WebResManager", "preloadSync: ", throwable);
        }
      }
    }

    return result;
  }

  /**
   * Only articles with at least one preload image are stored, under the normalized URL; a later
   * call for the same normalized URL replaces the earlier entry.
   */
  public void saveEntry(ArticleData item) {
    if (item == null || TextUtils.isEmpty(item.getUrl())) {
      return;
    }
    if (item.getPreloadImageList() == null || item.getPreloadImageList().isEmpty()) {
      return;
    }
    index.putEntry(normalizeUrl(item.getUrl()), item);
  }

  public ArticleData getEntry(String url) {
    return index.getEntry(normalizeUrl(url));
  }

  @NonNull
  private static String withImageParams(String url, boolean shouldCompress) {
    if (!TextUtils.isEmpty(url) && !url.contains("?") && !url.contains(".gif")) {
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        if (shouldCompress) {
          url = url + "?imageView2/2/w/120/format/webp";
        } else {
          url = url + "?imageView2/2/w/750/format/webp";
        }
      } else {
        if (shouldCompress) {
          url = url + "?imageView2/2/w/120/format/jpeg";
        } else {
          url = url + "?imageView2/2/w/750/format/jpeg";
        }
      }
      // Joined with & because the branch above always added a query.
      if (ContentSwitch.getInstance().hasFlagSixtyFour()) {
        url = url + "&readNative=1";
      }
    }
    return url;
  }

  public static String compressImages(String content, boolean compress, boolean forTemplate) {

    // Group 1 is the tag up to data-src=, group 3 the quoted URL, group 4 the rest of the tag
    // through data-size, and group 5 the w,h pair; no < or > may appear between them, so a match
    // stays inside one tag.
    final String patternStr =
        "(<\\s*img\\s+[^<>]*\\s*)(data-src=)\\\"([^\\\"<>]+)\\\"(\\s*[^<>]*\\s*data-size=\\\"(\\d+,\\d+)\\\")";

    return rewriteImgTags(content, patternStr, compress, forTemplate);
  }

  /**
   * Every matching tag is rewritten. A data-size number beyond int range throws
   * NumberFormatException.
   */
  private static String rewriteImgTags(String content, String patternStr, boolean compress,
      boolean forTemplate) {
    // Screen width in dp: 1080 px at density 3.0 gives 360. A NaN or non-positive width leaves
    // content unchanged.
    final float wScale = ScreenUtil.getScreenWidth(AppContextWrapper.getWrapper()) / ScreenUtil.density;

    if (Float.isNaN(wScale) || wScale <= 0) {
      return content;
    }

    // Outside a template the width is narrowed: 360 becomes 336.
    float scale = forTemplate ? wScale : wScale * 0.93333334F;

    StringBuffer buffer = new StringBuffer(content.length());
    Matcher matcher = Pattern.compile(patternStr).matcher(content);
    boolean found = false;
    while (matcher.find()) {
      found = true;
      String src = matcher.group(3);

      String newSrc = withImageParams(src, compress);

      String size = matcher.group(5);

      String[] ws = size.split(",");

      int originW = Integer.valueOf(ws[0]);
      int originH = Integer.valueOf(ws[1]);
      // Compressed: the shown box is 40% of the width, so scale 360 gives w 144 and a 1000,500
      // image gets h 72. data-big-size keeps the full-view size: 1000 exceeds 216 (60% of 360), so
      // realW is 360 and bigH 180.
      if (compress) {
        int w = (int) (0.4F * scale);
        int h = (int) ((w / ((float) originW)) * originH);

        // images wider than 60% of the available width are shown at full width
        int realW = originW <= scale * 0.6 ? originW : (int) scale;
        int bigH = (int) ((realW / ((float) originW)) * originH);

        // The original data-src= (group 2) is dropped; $1 and $4 put back the surrounding tag
        // text, and the URL moves to data-origin-src beside the resized src.
        matcher.appendReplacement(buffer, "$1 data-origin-src=\"" + src
            + "\" data-preload=1 src=\"" + newSrc + "\" $4 style=\"width:" + w
            + "px; height:" + h + "px;\" " + "data-big-size=\"" + realW
            + "," + bigH + "\"");
      } else {

        // Uncompressed: a 200,100 image with scale 360 is under 216 and keeps 200 by 100; a wider
        // one is scaled to the full width with its aspect ratio.
        int realW = originW <= scale * 0.6 ? originW : (int) scale;
        int h = (int) ((realW / ((float) originW)) * originH);
        matcher.appendReplacement(buffer, "$1 data-origin-src=\"" + src
            + "\" data-preload=1 src=\"" + newSrc + "\" $4 style=\"width:" + realW
            + "px; height:" + h + "px;\"");
      }
    }
    // Without a match the input string is returned as is, with no copy.
    if (found) {
      content = matcher.appendTail((buffer)).toString();
    }

    return content;
  }

  /**
   * Returns false on wifi. Otherwise reads the 4g_compress_pic_setting preference, whose default
   * is 0 when switch_uncompress_pic is on and 1 when it is off, and returns true only for 1.
   */
  public static boolean shouldCompressOn4g() {
    Context context = AppContextWrapper.getWrapper();
    if (TextUtils.equals(NetworkUtil.getNetworkType(context), "wifi")) {
      return false;
    } else {
      int noCompress = SwitchHelper.isSwitchOn("switch_uncompress_pic") ? 0 : 1;
      int check = PreferenceUtil
          .getInt(context, "4g_compress_pic_setting", noCompress);

      return check == 1;
    }
  }

  /**
   * Needs an entry stored by saveEntry for webUrl; each of its image URLs is inserted into the
   * pattern as a literal.
   */
  public static String replaceLocalImages(String webUrl, String content) {

    if (TextUtils.isEmpty(webUrl) || TextUtils.isEmpty(content)) {
      return content;
    }

    WebResManager forStrings = WebResManager.getInstance();

    ArticleData sync = forStrings.getEntry(webUrl);

    if (sync == null) {
      return content;
    }

    List<String> imagePaths = sync.getPreloadImageList();

    if (imagePaths == null || imagePaths.isEmpty()) {
      return content;
    }

    // True only off wifi with the compress setting at 1; it selects both the 120-wide variant and
    // the box sizes in rewriteImgTags.
    boolean onWifiOrCompress = shouldCompressOn4g();

    final String patternStr =
        "(<\\s*img\\s+[^<>]*\\s*)(data-src=)\\\"(%s)\\\"(\\s*[^<>]*\\s*data-size=\\\"(\\d+,\\d+)\\\")";
    for (String imageUrl : imagePaths) {
      if (TextUtils.isEmpty(imageUrl)) {
        continue;
      }

      // Pattern.quote makes the URL match literally, so its dots and question marks are not read
      // as regex syntax. A rewritten tag has data-origin-src instead of data-src, so later passes
      // do not match it again.
      String toReplace = String.format(patternStr, Pattern.quote(imageUrl));
      content = rewriteImgTags(content, toReplace, onWifiOrCompress, isCompressExempt(webUrl));

      // When hasFlagSixtyFour is true the src stays the online URL, which then carries
      // &readNative=1.
      if (!ContentSwitch.getInstance().hasFlagSixtyFour()) {
        // point the image at its cached local file when one exists
        File localFile = getLocalFile(imageUrl);
        if (localFile != null) {
          String fileUrl = Uri.fromFile(localFile).toString();
          // Rebuilt with the same compress flag rewriteImgTags used, so the string equals the src
          // it wrote; String.replace then swaps every occurrence for the file URI.
          String onlineUrl = "data-preload=1 src=\"" + withImageParams(imageUrl, onWifiOrCompress) + "\"";
          if (content.contains(onlineUrl)) {
            content = content.replace(onlineUrl, "data-preload=1 src=\"" + fileUrl + "\"");
          }
        }
      }
    }

    return content;
  }

  /**
   * Always false, so replaceLocalImages always sizes images to the narrowed, non-template width.
   */
  public static boolean isCompressExempt(String webUrl) {
    return false;
  }

  /**
   * Strips the query before hashing to match the bare-URL cache id, unless the full URL (a preload
   * URL with its own query) is indexed. A "?" at index 0 keeps the whole string. Returns null if
   * the indexed file was removed.
   */
  public static File getLocalFile(String url) {

    if (TextUtils.isEmpty(url)) {
      return null;
    }
    String path = getInstance().index.getPath(UrlHashUtil.hash(url));
    int sep = url.indexOf("?");
    if (TextUtils.isEmpty(path) && sep > 0) {
      path = getInstance().index.getPath(UrlHashUtil.hash(url.substring(0, sep)));
    }

    if (TextUtils.isEmpty(path)) {
      return null;
    } else {
      File target = new File(path);
      if (target.exists()) {
        return target;
      }
    }

    return null;
  }

  /**
   * True when the string holds the local-file src written by replaceLocalImages; Uri.fromFile
   * gives a file: scheme, so the marker begins with file.
   */
  public static boolean containsLocalImage(String webUrl) {
    if (TextUtils.isEmpty(webUrl)) {
      return false;
    }
    return webUrl.contains("data-preload=1 src=\"file");
  }

  /**
   * Strings containing a.gif or =http, such as one carrying another URL as a query value, are
   * rejected. Otherwise readNative=1 must appear and the parsed parameter must be exactly 1:
   * ...webp&readNative=1 gives true, readNative=10 gives false.
   */
  public static boolean isReadNative(String url) {
    if (!TextUtils.isEmpty(url) && !url.contains("a.gif") && !url.contains("=http")) {
      return url.contains("readNative=1") && TextUtils
          .equals(Uri.parse(url).getQueryParameter("readNative"), "1");
    }
    return false;
  }

  /**
   * Downloads with the Napi client and the 10-second RequestConfig. Bytes go to a temp file named
   * id plus the current time and are renamed to id.suffix once complete, so an unfinished download
   * never has a name getCacheDir indexes. Every failure that is not an IOException, including the
   * IllegalStateExceptions below, reaches the caller wrapped in an IOException.
   */
  protected final File downloadViaNapi(final String url, File cacheDir, String fileName)
      throws IOException {
    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName) || cacheDir == null) {
      throw new IOException("params error");
    }

    if (!cacheDir.exists() && !cacheDir.mkdirs()) {
      throw new IOException("file dir create failure");
    }

    HttpResponse response = null;
    NapiResponse napiResponse = null;
    InputStream content = null;
    FileOutputStream fos = null;
    try {
      try {
        response = HttpRequestUtils
            .executeGet(url, new RequestConfig());
      } catch (IOException e) {
        throw e;
      } catch (Throwable e) {
        throw new IOException(e);
      }

      String imageSuffix = null;
      List<NameValueUtils.NameValuePair> headers = response.getHeaders();
      if (headers != null) {
        for (NameValueUtils.NameValuePair header : headers) {
          // Only the first content-type header is examined, matched case-insensitively; the loop
          // stops after it whether or not it names an image.
          if ("content-type".equalsIgnoreCase(header.getName())) {
            String mimeType = header.getValue();
            final Pattern pattern = Pattern.compile("image/(\\w+)\b?");
            Matcher matcher = pattern.matcher(mimeType);
            if (matcher.find()) {
              // \w+ stops at non-word characters: image/svg+xml yields svg, image/jpeg; charset=x
              // yields jpeg.
              imageSuffix = matcher.group(1);
            }
            break;
          }
        }
      }
      // fall back to png when the content type names no image format
      if (TextUtils.isEmpty(imageSuffix)) {
        imageSuffix = "png";
      }

      napiResponse = response.getResponse();
      if (napiResponse == null) {
        throw new IOException("Cannot get http response!");
      }

      content = napiResponse.getInputStream();

      File tmpFile = new File(cacheDir, fileName + System.currentTimeMillis());
      if (tmpFile.exists() && !tmpFile.delete()) {
        throw new IllegalStateException("temp file exist, and delete failure");
      }

      fos = new FileOutputStream(tmpFile);
      byte[] buf = new byte[16 * 1024];
      int len;
      while ((len = content.read(buf)) > 0) {
        fos.write(buf, 0, len);
      }

      File outFile = new File(cacheDir, fileName + "." + imageSuffix);
      if (!tmpFile.renameTo(outFile)) {
        throw new IllegalStateException("output file exist, and delete failure");
      }

      return outFile;

    } catch (IOException e) {
      throw e;
    } catch (Throwable e) {
      throw new IOException(e);
    } finally {
      CloseUtil.close(content);
      CloseUtil.close(napiResponse);
      CloseUtil.close(response);
      CloseUtil.close(fos);
    }
  }

  /**
   * Same flow as downloadViaNapi through the shared OkHttp client, run synchronously on the
   * calling thread; a non-2xx status throws with its code, and a missing body throws before any
   * file is created.
   */
  protected final File downloadViaOkHttp(String url, File cacheDir, String fileName)
      throws IOException {

    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName) || cacheDir == null) {
      throw new IOException("params error");
    }

    if (!cacheDir.exists() && !cacheDir.mkdirs()) {
      throw new IOException("file dir create failure");
    }

    okhttp3.Response response = null;
    InputStream content = null;
    FileOutputStream fos = null;
    try {
      try {
        Request request = new Request.Builder().url(url).get().build();

        response = OkHttpClientHolder.getInstance().getClient().newCall(request).execute();

      } catch (IOException e) {
        throw e;
      } catch (Throwable e) {
        throw new IOException(e);
      }
      if (!response.isSuccessful()) {
        throw new IOException("http code " + response.code());
      }

      String imageSuffix = null;

      String content_type = response.header("content-type");
      if (content_type != null) {
        final Pattern pattern = Pattern.compile("image/(\\w+)\b?");
        Matcher matcher = pattern.matcher(content_type);
        if (matcher.find()) {
          imageSuffix = matcher.group(1);
        }
      }

      // fall back to png when the content type names no image format
      if (TextUtils.isEmpty(imageSuffix)) {
        imageSuffix = "png";
      }

      ResponseBody body = response.body();
      if (body != null) {
        content = body.source().inputStream();
      }

      if (content == null) {
        throw new IOException("Cannot get http response!");
      }

      File tmpFile = new File(cacheDir, fileName + System.currentTimeMillis());
      if (tmpFile.exists() && !tmpFile.delete()) {
        throw new IllegalStateException("temp file exist, and delete failure");
      }

      fos = new FileOutputStream(tmpFile);
      byte[] buf = new byte[16 * 1024];
      int len;
      while ((len = content.read(buf)) > 0) {
        fos.write(buf, 0, len);
      }

      File outFile = new File(cacheDir, fileName + "." + imageSuffix);
      if (!tmpFile.renameTo(outFile)) {
        throw new IllegalStateException("output file exist, and delete failure");
      }

      return outFile;

    } catch (IOException e) {
      throw e;
    } catch (Throwable e) {
      throw new IOException(e);
    } finally {
      CloseUtil.close(content);
      CloseUtil.close(response);
      CloseUtil.close(fos);
    }
  }

  /**
   * Napi settings for downloadViaNapi: 10-second connect, read and write timeouts, no request
   * signing and no basic parameters.
   */
  private static class RequestConfig extends Configure.CommonConfigure {

    @Override
    public int connectTimeout() {
      return 10 * 1000;
    }

    @Override
    public int readTimeout() {
      return 10 * 1000;
    }

    @Override
    public int writeTimeout() {
      return 10 * 1000;
    }

    @Override
    public boolean needSign() {
      return false;
    }

    @Override
    public List<NameValueUtils.NameValuePair> basicParams() {
      return null;
    }
  }
}
