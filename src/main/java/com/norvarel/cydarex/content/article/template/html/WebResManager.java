/*
 * Downloads article images into a private cache directory and rewrites article HTML so img tags
 * carry sized, parameterized src URLs and, unless read-native mode is on, point at files already
 * downloaded. Preload requests enter through prefetchResources or preloadAsync, which register a
 * task per URL key in queue before handing it to the shared executor. Each task appends image
 * params and calls fetchResource, which downloads with OkHttp or the napi client and records the
 * file in index under the hash of the bare image URL. cacheConfig stores an article's preload list
 * by page URL, and replaceWithLocalFiles later reads it to rewrite the page.
 */
package com.norvarel.cydarex.content.article.template.html;

import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.core.security.UrlHashUtil;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.NapiResponse;
import com.norvarel.framework.http.napi.util.CloseUtil;
import com.norvarel.cydarex.content.article.ArticleConfigHelper;
import com.norvarel.cydarex.content.article.template.WebThreadPoolExecutor;
import com.norvarel.cydarex.content.article.template.http.OkHttpManager;
import com.norvarel.cydarex.content.article.template.interceptor.json.ArticleData;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.report.EventReport;
import com.norvarel.cydarex.utils.http.HttpRequestHelper;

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
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 处理资源获取
 */
public class WebResManager extends UrlDispatcher
{
  /**
   * Maps hashed image URLs to downloaded files and page URLs to their article configs; shared by
   * every task and by the static HTML helpers.
   */
  private final ResourceIndex index;
  /**
   * Volatile so the unlocked first check in getCacheDir sees a directory published by another
   * thread; null until the first successful setup.
   */
  private volatile File cacheDir;
  /**
   * Guards only the one-time setup of cacheDir.
   */
  private final Lock lock;
  private final ExecutorService executor;
  /**
   * Holds the tasks currently queued or running, keyed by URL, so a URL already in flight is not
   * submitted twice.
   */
  private UrlListenerRegistry queue;

  private WebResManager()
  {
    lock = new ReentrantLock();
    index = new ResourceIndex();
    queue = new UrlListenerRegistry();
    // Core and maximum pool size are both the configured download count, so the pool never grows
    // past it.
    int poolSize = ArticleConfigHelper.getMaxDownloadSize();
    WebThreadPoolExecutor exe = new WebThreadPoolExecutor(poolSize, poolSize, 600, TimeUnit.SECONDS, 10);
    // Lets every idle thread, core ones included, exit after 600 seconds.
    exe.allowCoreThreadTimeOut(true);
    executor = exe;
  }

  // Lets PreloadTask reach the private preload paths.
  static void runPreloadAsync(WebResManager manager, ArticleData[] articles)
  {
    manager.preloadAsync(articles);
  }

  /**
   * Used when the download option is off; queues one task per article rather than per image.
   */
  static void runPrefetchResources(WebResManager manager, ArticleData[] articles)
  {
    manager.prefetchResources(articles);
  }

  public static WebResManager getInstance()
  {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Double-checked locking: the lock is taken only while cacheDir is still null, and the inner
   * check stops two threads from both cleaning and scanning. A failure is logged and leaves
   * cacheDir null, so null is returned and the next call tries again.
   */
  private File getCacheDir()
  {
    if (cacheDir == null)
    {
      lock.lock();
      try
      {
        if (cacheDir == null)
        {
          File fileDir = FeedAppUtils.getAppContext().getFilesDir();
          File baseDir = new File(fileDir, "web_res");
          // The name changes every two days because the millisecond clock is divided by
          // 172,800,000: a clock of 1,000,000,000,000 gives web_res5787, and each new period
          // starts with a fresh directory.
          File dir = new File(baseDir, "web_res" + (System.currentTimeMillis() / (86400000L * 2)));
          //clean old cache
          cleanDir(baseDir, dir.getAbsolutePath());

          // Rebuilds the index from files left by earlier runs in the current directory; listFiles
          // gives null when the directory does not exist yet, since only the download methods
          // create it.
          File[] files = dir.listFiles();
          if (null != files && files.length > 0)
          {
            for (File file : files)
            {
              String[] dirs = file.getName().split("\\.");
              // Only names splitting on dots into exactly two parts are indexed, the key.ext form
              // the download methods give finished files, with dirs[0] as the key.
              if (dirs.length == 2)
              {
                index.putPath(dirs[0], file.getAbsolutePath());
              }
            }
          }
          cacheDir = dir;
        }
      }
      catch (Throwable ex)
      {
        if (App.debug)
        {
          Log.e("WebResManager", "getCacheDir: ", ex);
        }
      }
      finally
      {
        lock.unlock();
      }
    }
    return cacheDir;
  }

  /**
   * Deletes everything under dir except the entry whose absolute path equals ignorePath, recursing
   * first because File.delete fails on a non-empty directory. A directory passed as dir is itself
   * kept; a plain file passed as dir is deleted unless it is the ignored path.
   */
  private void cleanDir(File dir, String ignorePath)
  {
    if (dir == null)
      return;
    if (!dir.isDirectory())
    {
      if (ignorePath == null || !ignorePath.equals(dir.getAbsolutePath()))
      {
        dir.delete();
      }
      return;
    }
    File[] files = dir.listFiles();
    if (files != null && files.length > 0)
    {
      for (File file : files)
      {
        if (TextUtils.isEmpty(ignorePath) || !TextUtils.equals(file.getAbsolutePath(), ignorePath))
        {
          if (file.isDirectory())
            cleanDir(file, null);
          file.delete();
        }
      }
    }
  }

  /**
   * Queues one task per article; that task downloads all of the article's preload images one after
   * another on a single pool thread.
   */
  private void prefetchResources(ArticleData... articles)
  {
    if (articles == null || articles.length == 0)
      return;
    for (final ArticleData data : articles)
    {
      if (data == null || TextUtils.isEmpty(data.getUrl()))
        continue;
      Uri uri = Uri.parse(data.getUrl());
      // The dedupe key is host plus path, dropping scheme and query, so two article URLs differing
      // only in query share one task.
      final String url = uri.getHost() + uri.getPath();
      if (queue.matches(url))
        continue;
      UrlListenerRegistry.UrlMatchTask match = new UrlListenerRegistry.UrlMatchTask(url)
      {
        @Override
        protected void execute()
        {
          preloadSync(data);
        }

        // Unregistering on rejection as well as on finish frees the key so the article can be
        // queued again later.
        @Override
        public void onRejected()
        {
          queue.unregister(this);
        }

        @Override
        protected void onFinished()
        {
          queue.unregister(this);
        }
      };
      // Registered before submission so the key is visible to later calls at once and the
      // unregister in onFinished or onRejected always comes after it.
      queue.register(match);
      executor.execute(match);
    }
  }

  /**
   * Queues one task per preload image rather than per article, so images download in parallel up
   * to the pool size; the image URL itself is the dedupe key.
   */
  private void preloadAsync(ArticleData... articles)
  {
    if (articles == null || articles.length == 0)
      return;
    for (final ArticleData data : articles)
    {
      if (data == null || TextUtils.isEmpty(data.getUrl()))
        continue;
      List<String> jobs = data.getPreloadImageList();
      if (jobs == null || jobs.isEmpty())
        continue;
      for (final String url : jobs)
      {
        if (queue.matches(url))
          continue;
        UrlListenerRegistry.UrlMatchTask match = new UrlListenerRegistry.UrlMatchTask(url)
        {
          @Override
          protected void execute()
          {
            try
            {
              // The request carries the large-size params, while the cache key is the hash of the
              // bare URL, which getLocalFile finds after stripping params.
              String source = appendImageParams(url, false);
              fetchResource(source, UrlHashUtil.hash(url));
            }
            catch (Throwable ex)
            {
              // The exception is swallowed here, so one failed image ends only this task and
              // execute returns normally.
              if (App.isDebug())
              {
                Log.e("WebResManager", "onRunning: ", ex);
              }
            }
          }

          @Override
          public void onRejected()
          {
            queue.unregister(this);
          }

          @Override
          protected void onFinished()
          {
            queue.unregister(this);
          }
        };
        queue.register(match);
        executor.execute(match);
      }
    }
  }

  /**
   * Downloads each preload image of one article in order on the calling thread; the inner catch
   * keeps one failed image from stopping the rest, and the outer one covers reading the list.
   */
  private void preloadSync(ArticleData data)
  {
    try
    {
      List<String> jobs = data.getPreloadImageList();
      if (jobs == null || jobs.isEmpty())
        return;
      for (String url : jobs)
      {
        try
        {
          String source = appendImageParams(url, false);
          fetchResource(source, UrlHashUtil.hash(url));
        }
        catch (Exception ex)
        {
          if (App.debug)
          {
            Log.e("WebResManager", "preloadSync: ", ex);
          }
        }
      }
    }
    catch (Exception ex)
    {
      if (App.debug)
      {
        Log.e("WebResManager", "preloadSync: ", ex);
      }
    }
  }

  /**
   * Returns the cached or newly downloaded file for key, or null when source is empty, contains
   * .gif anywhere, is not http or https, or the cache directory cannot be set up. A download
   * failure propagates as IOException and nothing is indexed.
   */
  private File fetchResource(String source, String key) throws IOException
  {
    if (TextUtils.isEmpty(source) || TextUtils.isEmpty(key))
      return null;
    if (source.contains(".gif"))
      return null;
    if (!URLUtil.isHttpsUrl(source) && !URLUtil.isHttpUrl(source))
      return null;
    File cacheDir = getCacheDir();
    if (cacheDir == null)
      return null;

    // An indexed file is reused only while it still exists; otherwise it is downloaded again and
    // the entry overwritten.
    String path = index.getPath(key);
    if (path != null && !TextUtils.isEmpty(path))
    {
      File file = new File(path);
      if (file.exists())
        return file;
    }

    long time = SystemClock.elapsedRealtime();
    final boolean httpOpt = ArticleConfigHelper.isHttpOptEnabled();
    File outPut;
    // The config flag picks the client; both either return the key.ext file in cacheDir or throw,
    // so outPut is not null below.
    if (httpOpt)
    {
      outPut = downloadWithOkHttp(source, cacheDir, key);
    }
    else
    {
      outPut = downloadWithNapi(source, cacheDir, key);
    }
    path = outPut.getAbsolutePath();
    index.putPath(key, path);

    // When reporting is on, the elapsed download time in milliseconds and the client used (1 for
    // OkHttp, 0 for napi) are sent as one JSON event.
    if (ContentSwitch.getInstance().isDownloadReportEnabled())
    {
      JSONObject obj = null;
      try
      {
        obj = new JSONObject();
        obj.put("useTime", SystemClock.elapsedRealtime() - time);
        obj.put("httpOpt", httpOpt ? 1 : 0);
        EventReport.reportJsonEvent(100011, 900, 9, obj);
        if (App.isDebug())
          Log.i("WebResManager", "downloadRes: " + obj.toString());
      }
      catch (Throwable ex)
      {
        if (App.debug)
        {
          Log.e("WebResManager", "preloadSync: ", ex);
        }
      }
    }
    return outPut;
  }

  /**
   * Stores the article only when it has a URL and a non-empty preload list; a later call for the
   * same normalized URL replaces the earlier entry.
   */
  public void cacheConfig(ArticleData data)
  {
    if (data == null || TextUtils.isEmpty(data.getUrl()) || data.getPreloadImageList() == null || data.getPreloadImageList().isEmpty())
      return;
    index.putConfig(normalizeUrl(data.getUrl()), data);
  }

  /**
   * Normalizes the same way as cacheConfig so the lookup key matches; returns null when nothing
   * was cached for the page.
   */
  public ArticleData getConfig(String url)
  {
    url = normalizeUrl(url);
    return index.getConfigByUrl(url);
  }

  /**
   * Adds the resize query: width 120 when small, else 750, as webp above API level
   * ICE_CREAM_SANDWICH and jpeg otherwise, plus readNative=1 when that switch is on. A URL already
   * holding a query or containing .gif, or an empty one, comes back unchanged. With the switch off
   * on a current device, .../a.jpg becomes .../a.jpg?imageView2/2/w/750/format/webp.
   */
  @NonNull
  private static String appendImageParams(String source, boolean small)
  {
    if (TextUtils.isEmpty(source))
    {
      return source;
    }
    if (source.contains("?") || source.contains(".gif"))
    {
      return source;
    }
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    {
      if (small)
        source += "?imageView2/2/w/120/format/webp";
      else
        source += "?imageView2/2/w/750/format/webp";
    }
    else
    {
      if (small)
        source += "?imageView2/2/w/120/format/jpeg";
      else
        source += "?imageView2/2/w/750/format/jpeg";
    }
    if (ContentSwitch.getInstance().isReadNativeEnabled())
    {
      source += "&readNative=1";
    }
    return source;
  }

  /**
   * Matches img tags whose data-src comes before a data-size attribute in the same tag. Group 1 is
   * the tag start, 3 the data-src value, 4 everything after it up to and including data-size, 5
   * its width,height digits; data-src= and its value are dropped by the rewrite.
   */
  public static String rewriteImageTags(String html, boolean small, boolean mobileNet)
  {
    String reg = "(<\\s*img\\s+[^<>]*\\s*)(data-src=)\\\"([^\\\"<>]+)\\\"(\\s*[^<>]*\\s*data-size=\\\"(\\d+,\\d+)\\\")";
    return rewriteImageTagsWithPattern(html, reg, small, mobileNet);
  }

  /**
   * Works in dp, screen pixels divided by density; if that is not a positive number the HTML is
   * returned untouched, and when mobile is false only 0.93333334 of the width is used. Each tag
   * gets data-origin-src with the original URL, data-preload=1, a src with image params and an
   * inline size keeping the data-size aspect ratio.
   */
  private static String rewriteImageTagsWithPattern(String html, String regExp,
                                                    boolean small, boolean mobile)
  {
    final float scaleDensity = ScreenUtil.getScreenWidth(FeedAppUtils.getAppContext()) / ScreenUtil.density;
    if (Float.isNaN(scaleDensity) || scaleDensity <= 0)
    {
      return html;
    }
    float screenWidth;
    if (mobile)
    {
      screenWidth = scaleDensity;
    }
    else
    {
      screenWidth = scaleDensity * 0.93333334f;
    }

    final StringBuffer newHtml = new StringBuffer(html.length());
    Pattern pattern = Pattern.compile(regExp);
    Matcher matcher = pattern.matcher(html);
    // Every matching tag is rewritten. replaceWithLocalFiles runs one pass per resource URL.
    while (matcher.find())
    {
      String thumb = matcher.group(3);
      String url = appendImageParams(thumb, small);

      // Group 5 is two digit runs joined by a comma, so the split always gives two parts.
      String[] thumbLengths = matcher.group(5).split(",");

      int width = Integer.valueOf(thumbLengths[0]);
      int height = Integer.valueOf(thumbLengths[1]);
      if (small)
      {
        // The thumbnail is 40% of the width; the big size keeps the image width when it is at most
        // 60% of the width, else takes the full width. At 336 dp with data-size 200,100 this gives
        // a 134 by 67 thumbnail and big size 200,100; with 1000,500 the big size is 336,168.
        int thumbWidth = (int) (screenWidth * 0.4f);
        int thumbHeight = (int) (thumbWidth / (float) width * height);
        int bigWidth = (int) (width <= screenWidth * 0.6 ? width : screenWidth);
        int bigHeight = (int) (bigWidth / (float) width * height);

        matcher.appendReplacement(newHtml, "$1 data-origin-src=\"" + thumb +
            "\" " + "data-preload=1" + " src=\"" + url + "\" $4 " + "style=\"width:" + thumbWidth + "px; height:" +
            thumbHeight + "px;\" " + "data-big-size=\"" + bigWidth + "," + bigHeight + "\"");
      }
      else
      {
        // Same width rule as the big size in small mode, with height scaled by the data-size
        // ratio.
        int maxWidth = (int) (width <= screenWidth * 0.6 ? width : screenWidth);
        matcher.appendReplacement(newHtml, "$1 data-origin-src=\"" + thumb +
            "\" " + "data-preload=1" + " src=\"" + url + "\" $4 " + "style=\"width:" + maxWidth + "px; height:" +
            (int) (maxWidth / (float) width * height) + "px;\"");
      }
    }
    // appendTail copies the text after the last match; with no match the HTML comes back as it
    // was.
    html = matcher.appendTail(newHtml).toString();
    return html;
  }

  /**
   * Returns false for every URL, so replaceWithLocalFiles always applies the 0.93333334 width
   * factor.
   */
  public static boolean isExcluded(String url)
  {
      return false;
  }

  /**
   * Any network type other than exactly wifi, including an unknown one, counts as mobile.
   */
  public static boolean isMobileNetwork()
  {
    return !TextUtils.equals(NetworkUtil.getNetworkType(FeedAppUtils.getAppContext()), "wifi");
  }

  /**
   * Rewrites the page once per preload image cached for url, matching only img tags whose data-src
   * is exactly that image URL, with Pattern.quote making its characters literal. By the argument
   * order, a mobile network selects small thumbnails. Returns html unchanged when no config or
   * image list exists.
   */
  public static String replaceWithLocalFiles(String url, String html)
  {
    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(html))
      return html;
    ArticleData data = WebResManager.getInstance().getConfig(url);
    if (data == null)
      return html;
    List<String> list = data.getPreloadImageList();
    if (list == null || list.isEmpty())
    {
      return html;
    }
    boolean mobileNet = isMobileNetwork();
    for (String job : list)
    {
      if (TextUtils.isEmpty(job))
        continue;
      //image reload
      {
        String reg = "(<\\s*img\\s+[^<>]*\\s*)(data-src=)\\\"(" + Pattern.quote(job) + ")\\\"(\\s*[^<>]*\\s*data-size=\\\"(\\d+,\\d+)\\\")";
        html = rewriteImageTagsWithPattern(html,
            reg, mobileNet, isExcluded(url));
      }
      // In read-native mode the tags keep their remote src carrying readNative=1 and are not
      // swapped for local files.
      if (ContentSwitch.getInstance().isReadNativeEnabled())
      {
        continue;
      }
      File file = getLocalFile(job);
      if (file == null)
        continue;
      String path = Uri.fromFile(file).toString();
      // Rebuilds the src exactly as the rewrite produced it, with the same small flag, so the
      // string search finds it and can point it at a file: URI of the downloaded copy.
      job = appendImageParams(job, mobileNet);
      //preload
      String pattern = "data-preload=1" + " src=\"" + job + "\"";
      // A rewritten tag has lost its data-src, so a repeated image URL is not rewritten twice;
      // replace swaps every tag sharing this src.
      if (html.contains(pattern))
      {
        html = html.replace(pattern, "data-preload=1" + " src=\"" + path + "\"");
      }
    }
    return html;
  }


  public static File getLocalFile(String url)
  {
    if (TextUtils.isEmpty(url))
      return null;
    // A URL indexed as it is (a preload URL with its own query) is found at once. Otherwise the
    // image params are dropped so the key matches UrlHashUtil.hash of the bare URL used when
    // downloading.
    String path = getInstance().index.getPath(UrlHashUtil.hash(url));
    int pos = url.indexOf("?");
    if (TextUtils.isEmpty(path) && pos > 0)
    {
      path = getInstance().index.getPath(UrlHashUtil.hash(url.substring(0, pos)));
    }
    if (TextUtils.isEmpty(path))
    {
      return null;
    }
    File file = new File(path);
    // An entry whose file has since been removed gives null. The index is filled only by
    // getCacheDir's scan and by fetchResource, so nothing is found before one of them has run in
    // this process.
    if (file.exists())
    {
      return file;
    }
    return null;
  }

  /**
   * True once replaceWithLocalFiles has swapped in a local file, seen by the file: URI prefix it
   * writes after data-preload=1.
   */
  public static boolean hasLocalPreload(String html)
  {
    if (TextUtils.isEmpty(html))
      return false;
    String pattern = "data-preload=1" + " src=\"" + "file";
    return html.contains(pattern);
  }

  /**
   * Substring checks reject empty URLs, ones containing a.gif or a nested =http value, and ones
   * lacking readNative=1 before any parsing; the parsed parameter must then equal 1 exactly, so
   * ...&readNative=10 passes the substring check yet returns false.
   */
  public static boolean isReadNative(String url)
  {
    if (!TextUtils.isEmpty(url) && !url.contains("a.gif") && !url.contains("=http") && url.contains("readNative=1"))
    {
      return TextUtils.equals(Uri.parse(url).getQueryParameter("readNative"), "1");
    }
    return false;
  }

  /**
   * Streams the body into a temp file named key plus the current time and only then renames it to
   * key.ext, so an unfinished download never carries the name that fetchResource and the cache
   * scan treat as complete. Non-IO failures, including the IllegalStateExceptions thrown inside,
   * reach the caller wrapped in an IOException.
   */
  protected final File downloadWithNapi(final String source, final File destFile, final String destKey) throws IOException
  {
    if (TextUtils.isEmpty(source) || TextUtils.isEmpty(destKey) || destFile == null)
    {
      throw new IOException("params error");
    }
    if (!destFile.exists())
    {
      if (!destFile.mkdirs())
      {
        throw new IOException("file dir create failure");
      }
    }
    String extension = null;
    HttpResponse response = null;
    NapiResponse apiResp = null;
    InputStream inStream = null;
    FileOutputStream fileOut = null;
    try
    {
      response = HttpRequestHelper.get(source, new ResDownloadConfigure());
      List<NameValueUtils.NameValuePair> headers = response.getHeaders();
      if (headers != null)
      {
        for (NameValueUtils.NameValuePair pair : headers)
        {
          if ("content-type".equalsIgnoreCase(pair.getName()))
          {
            String type = pair.getValue();
            // The extension is the word characters after image/ in the first content-type header
            // only: image/jpeg; charset=... gives jpeg, image/svg+xml gives svg, and no match
            // falls back to png.
            Matcher matcher = Pattern.compile("image/(\\w+)\b?").matcher(type);
            if (matcher.find())
            {
              extension = matcher.group(1);
            }
            break;
          }
        }
      }
      if (TextUtils.isEmpty(extension))
      {
        extension = "png";
      }
      apiResp = response.getResponse();
      if (apiResp != null)
      {
        inStream = apiResp.getInputStream();
        File temp = new File(destFile, destKey + System.currentTimeMillis());
        if (temp.exists() && !temp.delete())
        {
          throw new IllegalStateException("temp file exist, and delete failure");
        }
        fileOut = new FileOutputStream(temp);
        //write file
        byte[] buffer = new byte[16384];
        int len;
        while ((len = inStream.read(buffer)) > 0)
        {
          fileOut.write(buffer, 0, len);
        }

        //rename
        File output = new File(destFile, destKey + "." + extension);
        if (temp.renameTo(output))
        {
          return output;
        }
        throw new IllegalStateException("output file exist, and delete failure");
      }
      throw new IOException("Cannot get http response!");
    }
    catch (IOException ex)
    {
      throw ex;
    }
    catch (Throwable ex)
    {
      throw new IOException(ex);
    }
    finally
    {
      // Closed in every outcome, whether the method returned a file or threw.
      CloseUtil.closeQuietly(inStream);
      CloseUtil.closeQuietly(apiResp);
      CloseUtil.closeQuietly(response);
      CloseUtil.closeQuietly(fileOut);
    }
  }

  /**
   * Same temp-file-then-rename scheme as downloadWithNapi using the shared OkHttp client, but a
   * non-2xx status is thrown as an IOException with the code before the body is read.
   */
  protected final File downloadWithOkHttp(final String source, final File destFile, final String destKey) throws IOException
  {
    if (TextUtils.isEmpty(source) || TextUtils.isEmpty(destKey) || destFile == null)
    {
      throw new IOException("params error");
    }
    if (!destFile.exists())
    {
      if (!destFile.mkdirs())
      {
        throw new IOException("file dir create failure");
      }
    }
    String extension = null;
    Response response = null;
    InputStream inStream = null;
    FileOutputStream fileOut = null;
    try
    {
      response = OkHttpManager.getInstance().getClient()
          .newCall(new Request.Builder().url(source).get().build())
          .execute();
      if (!response.isSuccessful())
      {
        throw new IOException("http code " + response.code());
      }
      Matcher matcher;
      String type = response.header("content-type");
      if (type != null)
      {
        matcher = Pattern.compile("image/(\\w+)\b?").matcher(type);
        if (matcher.find())
        {
          extension = matcher.group(1);
        }
      }
      if (TextUtils.isEmpty(extension))
      {
        extension = "png";
      }
      ResponseBody body = response.body();
      if (body != null)
      {
        inStream = body.source().inputStream();
        File temp = new File(destFile, destKey + System.currentTimeMillis());
        if (temp.exists() && !temp.delete())
        {
          throw new IllegalStateException("temp file exist, and delete failure");
        }
        fileOut = new FileOutputStream(temp);
        //write file
        byte[] buffer = new byte[16384];
        int len;
        while ((len = inStream.read(buffer)) > 0)
        {
          fileOut.write(buffer, 0, len);
        }
        //rename
        File output = new File(destFile, destKey + "." + extension);
        if (temp.renameTo(output))
        {
          return output;
        }
        throw new IllegalStateException("output file exist, and delete failure");
      }
      throw new IOException("Cannot get http response!");
    }
    catch (IOException ex)
    {
      throw ex;
    }
    catch (Throwable ex)
    {
      throw new IOException(ex);
    }
    finally
    {
      CloseUtil.closeQuietly(inStream);
      // Closing the response also releases its body.
      CloseUtil.closeQuietly(response);
      CloseUtil.closeQuietly(fileOut);
    }
  }

  /**
   * ArrayMaps are not thread-safe, so paths is guarded by this object's monitor and configs by its
   * own, letting path and config calls proceed without blocking each other. Entries are only added
   * or overwritten, never removed.
   */
  private static class ResourceIndex
  {
    private Map<String, String> paths;
    private final Map<String, ArticleData> configs;

    private ResourceIndex()
    {
      paths = new ArrayMap<>();
      configs = new ArrayMap<>();
    }

    private synchronized String getPath(String key)
    {
      return paths.get(key);
    }

    private synchronized void putPath(String key, String path)
    {
      paths.put(key, path);
    }

    private void putConfig(String url, ArticleData data)
    {
      synchronized (configs)
      {
        configs.put(url, data);
      }
    }

    private ArticleData getConfigByUrl(String url)
    {
      synchronized (configs)
      {
        return configs.get(url);
      }
    }
  }

  /**
   * Request settings for napi downloads: no signing, 10000 for each of the connect, read and write
   * timeouts, and null basic parameters.
   */
  private static class ResDownloadConfigure extends Configure.CommonConfigure
  {
    @Override
    public boolean needSign()
    {
      return false;
    }

    @Override
    public int connectTimeout()
    {
      return 10000;
    }

    @Override
    public int readTimeout()
    {
      return 10000;
    }

    @Override
    public int writeTimeout()
    {
      return 10000;
    }

    @Override
    public List<NameValueUtils.NameValuePair> basicParams()
    {
      return null;
    }
  }


  /**
   * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, under
   * class-initialization locking.
   */
  private static class SingletonHolder
  {
    private static final WebResManager INSTANCE = new WebResManager();
  }
}
