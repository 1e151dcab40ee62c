/*
 * Fetches article bodies from the server in batches and keeps them in memory so they can later be
 * looked up by URL. doPreloadArticle wraps a batch in a task, registers it with loadingTasks and
 * runs it on a single-worker executor. The task calls fetchAndCache, which reports the batch and
 * then requests /content/getContentV3 synchronously with the joined ids. For each returned item,
 * it records the normalized URL in htmlCache, passes items with preload images to WebResManager,
 * and stores items that have both detail and title in itemCache. getItem reads itemCache by the
 * item's raw URL, so callers must pass the URL in that same form.
 */
package com.zenlarex.cydarex.content.article.template.video.item;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norvarel.cydarex.content.article.template.interceptor.json.ArticleData;
import com.norvarel.framework.core.log.CoreLogger;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.lib.UserManager;
import com.zenlarex.cydarex.content.app.AppContextHolder;
import com.zenlarex.cydarex.content.article.template.Cache;
import com.zenlarex.cydarex.content.article.template.RingCache;
import com.zenlarex.cydarex.content.article.template.StringRingCache;
import com.zenlarex.cydarex.content.article.template.WebThreadPoolExecutor;
import com.zenlarex.cydarex.content.article.template.webres.UrlTaskRegistry;
import com.zenlarex.cydarex.content.article.template.webres.UrlTaskRunner;
import com.zenlarex.cydarex.content.article.template.webres.WebResManager;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.supportap.ContentSwitch;
import com.zenlarex.cydarex.report.ReportHelper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ArticlePreloader extends UrlTaskRunner {
    // 数据缓存
    private Cache<String, ArticleData> itemCache = new StringRingCache<>(50);
    // 已预加载的 url
    private final RingCache<String, String> htmlCache = new StringRingCache<>(50);
    /**
     * With one core and one maximum thread, batches run one after another, never in parallel.
     */
    private final ExecutorService executor = new WebThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, 10);
    /**
     * Holds tasks that are in flight; each task removes itself when it is cancelled or completes.
     */
    private UrlTaskRegistry loadingTasks = new UrlTaskRegistry();


    /**
     * Private so that the only instance is the one created by InstanceHolder, which is built the
     * first time getInstance loads that holder class.
     */
    private ArticlePreloader() {

    }

    public static ArticlePreloader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 缓存内容
     *
     * @param item ArticleData
     */
    public void saveItem(ArticleData item) {
        // Items missing detail or title are dropped, so the cache only holds articles that have
        // both; the key is the unnormalized URL.
        if (item == null || TextUtils.isEmpty(item.getDetail()) || TextUtils.isEmpty(item.getTitle())) {
            return;
        }
        itemCache.put(item.getUrl(), item);
    }

    public ArticleData getItem(String url) {
        return itemCache.get(url);
    }

    /**
     * 预加载文章数据
     */
    private void doPreloadArticle(final ArticleData[] items, final String[] ids) {
        // The ids are handed to the task, while the items are what drive the fetch.
        UrlTaskRegistry.UrlTask task = new UrlTaskRegistry.UrlTask(ids) {
            @Override
            protected void execute() throws Exception {
                fetchAndCache(items);
            }

            @Override
            protected void onCancel() {
                loadingTasks.unregister(this);
            }

            @Override
            public void onComplete() {
                loadingTasks.unregister(this);
            }
        };
        // Registered before it is queued, so the registry sees the task even while it waits for
        // the worker.
        loadingTasks.register(task);
        executor.execute(task);
    }

    private void fetchAndCache(ArticleData... items) throws IOException {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        // Builds a comma-joined id list, skipping null items and blank ids; ids "a", "", "b" give
        // "a,b" with count 2.
        for (ArticleData item : items) {
            if (item == null || TextUtils.isEmpty(item.getId())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(item.getId());
            ++count;
        }
        // No report and no request are made when no item has a usable id.
        if (count == 0) {
            return;
        }
        try {
            JSONObject ext = new JSONObject();
            ext.put("preloadFrom", "contentV3");
            ext.put("count", count);
            ReportHelper.reportSelectedStatus(100010, 900, 9, false, sb.toString(), ext.toString());
        } catch (Throwable e) {
            CoreLogger.e("WebJsonDataManager", e);
        }

        // The measured time covers the request and the caching, not the report above.
        long startTime = SystemClock.elapsedRealtime();

        RequestParams requestParams = RequestParams.Builder.get("/content/getContentV3")
                .addParam("content_ids", sb.toString())
                .addParam("from", "1")
                .addParam("token", UserManager.getInstance().getUserInfo(AppContextHolder.AppContextWrapper.getWrapper()).getToken())
                .addParam("preload_type", String.valueOf(ContentSwitch.getInstance().getContentV3PreloadCount()))
                .setResponseToType(TypeToken.getArray(NewsItemModel.class).getType())
                .setIgnoreErrorToast(true)
                .build();
        // Blocks the worker thread; an IOException here propagates out of execute.
        NewsItemModel[] items1 = (NewsItemModel[]) HttpHelper.requestSync(AppContextHolder.AppContextWrapper.getWrapper(), requestParams);
        ArticleData[] newItems = null;
        int newSize = 0;
        if (items1 != null && items1.length > 0) {
            for (NewsItemModel item : items1) {
                ArticleData newItem = new ModelNewsItem(item);
                // Items without a URL are skipped entirely and cached nowhere.
                if (TextUtils.isEmpty(newItem.getUrl())) {
                    continue;
                }
                // The normalized URL is both key and value, marking the page as already preloaded.
                String url = normalizeUrl(newItem.getUrl());
                htmlCache.put(url, url);
                if (newItem.getPreloadImageList() != null
                        && !newItem.getPreloadImageList().isEmpty()) {
                    WebResManager.getInstance().saveEntry(newItem);
                }
                if (!TextUtils.isEmpty(newItem.getDetail())
                        && !TextUtils.isEmpty(newItem.getTitle())) {
                    saveItem(newItem);
                }
                boolean onlyPreload = false;
                // Finds the requested item with the same id to take over its preload flag.
                for (ArticleData item2 : items) {
                    if (item2 != null && TextUtils.equals(item2.getId(), newItem.getId())) {
                        onlyPreload = item2.isPreload();
                        break;
                    }
                }
                if (onlyPreload) {
                    if (newItems == null) {
                        newItems = new ArticleData[items1.length];
                    }
                    newItems[newSize++] = newItem;
                }
            }
        }
        // Reports the elapsed milliseconds; it is skipped if the request throws.
        ReportHelper.reportPageUseTime(100010, 102, "contentV3", "", SystemClock.elapsedRealtime() - startTime);

    }


    private static class InstanceHolder {
        private static ArticlePreloader instance = new ArticlePreloader();
    }

}
