/*
 * Singleton that keeps article data keyed by URL and fetches batches of articles from the content
 * service on a background executor. schedulePreload wraps fetchArticles in a task that is
 * registered with the listener registry under the item ids and unregistered when it finishes or is
 * rejected. fetchArticles joins the ids, reports a start event, and requests the models
 * synchronously. For each model that has a URL, it records the normalized URL, hands non-empty
 * image lists to WebResManager, caches entries that have both detail and title, and notes which
 * ones were flagged for preload. It then reports the elapsed time.
 */
package com.norvarel.cydarex.content.article.template.interceptor.json;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norvarel.framework.core.log.CoreLogger;
import com.norvarel.cydarex.content.article.template.Cache;
import com.norvarel.cydarex.content.article.template.RingCache;
import com.norvarel.cydarex.content.article.template.UrlCache;
import com.norvarel.cydarex.content.article.template.WebThreadPoolExecutor;
import com.norvarel.cydarex.content.article.template.html.UrlDispatcher;
import com.norvarel.cydarex.content.article.template.html.UrlListenerRegistry;
import com.norvarel.cydarex.content.article.template.html.WebResManager;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.supportap.ContentSwitch;
import com.norvarel.cydarex.http.HttpHelper4Sdk;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.report.EventReport;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class WebJsonDataManager extends UrlDispatcher {

  /**
   * The holder class is initialized on the first getInstance call, and the JVM guarantees it is
   * built exactly once.
   */
  private static class InstanceHolder {
    private static WebJsonDataManager instance = new WebJsonDataManager();
  }

  // store pre-load json datas
  private Cache<String, ArticleData> itemCache = new UrlCache<>(50);

  /**
   * Holds normalized URLs as both key and value; both caches are constructed with a size of 50.
   */
  private final RingCache<String, String> stringCache = new UrlCache<>(50);
  private final ExecutorService executor = new WebThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, 10);
  private UrlListenerRegistry taskQueue = new UrlListenerRegistry();

  private WebJsonDataManager() {}

  public static WebJsonDataManager getInstance() {
    return InstanceHolder.instance;
  }

  public void cacheArticle(ArticleData data) {
    // Entries lacking detail or title are never stored; the key is the raw URL, not the normalized
    // one.
    if (data == null || TextUtils.isEmpty(data.getDetail()) || TextUtils.isEmpty(data.getTitle())) {
      return;
    }
    itemCache.put(data.getUrl(), data);
  }

  public ArticleData getCachedArticle(String url) {
    // Lookup must use the same raw URL string that cacheArticle stored.
    return itemCache.get(url);
  }

  private void schedulePreload(final ArticleData[] items, final String[] ids) {
    UrlListenerRegistry.UrlMatchTask task = new UrlListenerRegistry.UrlMatchTask(ids) {
      @Override protected void execute() throws Exception {
        fetchArticles(items);
      }

      // Unregistering on both finish and rejection keeps the registry from holding on to tasks
      // that will never run again.
      @Override public void onFinished() {
        taskQueue.unregister(this);
      }

      @Override public void onRejected() {
        taskQueue.unregister(this);
      }
    };
    // Registered before execute, so the task is already in the registry by the time it can run.
    taskQueue.register(task);
    executor.execute(task);
  }

  private void fetchArticles(ArticleData... items) throws IOException {
    StringBuilder idsBuilder = new StringBuilder();
    int count = 0;
    for (ArticleData item : items) {
      // Null items and empty ids are skipped, so ids "a", "" and "b" give "a,b" with a count of 2.
      if (item == null || TextUtils.isEmpty(item.getId())) {
        continue;
      }
      if (idsBuilder.length() > 0) {
        idsBuilder.append(",");
      }
      idsBuilder.append(item.getId());
      count++;
    }
    // With no usable ids, no request is sent and neither event is reported.
    if (count == 0) {
      return;
    }
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("preloadFrom", "contentV3");
      jsonObject.put("count", count);
      EventReport.reportStatusEventFull(100010, 900, 9, false, idsBuilder.toString(), jsonObject.toString());
    } catch (Throwable e) {
      // A failure of the start report is logged and does not stop the fetch.
      CoreLogger.error("WebJsonDataManager", e);
    }
    // Timing starts after the start report, so it covers only the request and the processing of
    // its results.
    long startTime = SystemClock.elapsedRealtime();
    RequestParams params = RequestParams.Builder.get("/content/getContentV3")
        .addParam("content_ids", idsBuilder.toString()).addParam("from", "1")
        .addParam("token", UserManager.getInstance().getUser(FeedAppUtils.getAppContext()).getToken())
        .addParam("preload_type", String.valueOf(ContentSwitch.getInstance().getPreloadType()))
        .setResponseToType(TypeToken.getArray(NewsItemModel.class).getType()).setIgnoreErrorToast(true).build();
    NewsItemModel[] models = (NewsItemModel[]) HttpHelper4Sdk.requestSync(FeedAppUtils.getAppContext(), params);
    if (models != null && models.length > 0) {
      // find pre-loading data
      ArticleData[] preload = null;
      int preloadCount = 0;
      for (NewsItemModel model : models) {
        ArticleData data = new ModelNewsItem(model);
        if (TextUtils.isEmpty(data.getUrl())) {
          continue;
        }
        String urlKey = normalizeUrl(data.getUrl());
        stringCache.put(urlKey, urlKey);
        if (data.getPreloadImageList() != null && !data.getPreloadImageList().isEmpty()) {
          // cache preload's images
          WebResManager.getInstance().cacheConfig(data);
        }
        if (!TextUtils.isEmpty(data.getDetail()) && !TextUtils.isEmpty(data.getTitle())) {
          cacheArticle(data);
        }
        //if need store preload json datas
        boolean isPreload = false;
        // A model counts as preload if the first requested item with the same id was flagged that
        // way.
        for (ArticleData d : items) {
          if (d != null && TextUtils.equals(d.getId(), data.getId())) {
            isPreload = d.isPreload();
            break;
          }
        }
        if (isPreload) {
          if (preload == null) {
            // use same size array , just a limit
            preload = new ArticleData[models.length];
          }
          preload[preloadCount++] = data;
        }
      }
    }
    long endTime = SystemClock.elapsedRealtime();
    long costTime = endTime - startTime;
    // Reported in milliseconds even when the response had no models.
    EventReport.reportPageUseTime(100010, 102, "contentV3", "", costTime);
  }
}
