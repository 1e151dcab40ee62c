/*
 * Keeps the item list of the feed channel whose cid is "255" under the preference key
 * "first_page_json_fy", and serves it back through a single shared instance. cacheFirstPage joins
 * the model's top and data lists and writes them as JSON on a ThreadPool worker. loadFromSp reads
 * that JSON, drops ad-type items and publishes the rest as items. getItems runs the read lazily on
 * the caller's thread, and once loaded is true it keeps returning the same list, so a later
 * cacheFirstPage write changes only the stored JSON.
 */
package com.norvarel.cydarex.content.feed.news;

import android.text.TextUtils;

import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qkbase.main.utils.Sp;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.model.NewsListModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FirstPageCache {
    /**
     * Created on the first getInstance call; the method is synchronized, so concurrent first calls
     * get the same object.
     */
    public static FirstPageCache instance;
    private List<NewsItemModel> items = new ArrayList<>();
    /**
     * Set only on an empty store or a successful parse; if parsing throws it stays false and the
     * next getItems tries again.
     */
    private boolean loaded = false;

    private boolean firstRequest = true;

    public static synchronized FirstPageCache getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new FirstPageCache();
        return instance;
    }

    public void loadFromSp() {
        String json = Sp.BASE.getString("first_page_json_fy", "");
        if (TextUtils.isEmpty(json)) {
            // Nothing is stored yet, so items stays the empty list and getItems stops re-reading.
            loaded = true;
            return;
        }
        try {
            List<NewsItemModel> list = NewsItemModel.fromJsonArray(json);
            Iterator<NewsItemModel> iterator = list.iterator();
            //保证列表线程安全
            synchronized (list) {
                while (iterator.hasNext()) {
                    NewsItemModel itemModel = iterator.next();
                    if (itemModel != null) {
                        // Ad-type entries are removed before the list is published, so items read
                        // from storage never contain them.
                        if (itemModel.isADType()) {
                            iterator.remove();
                        }
                    }
                }
            }
            items = list;
            loaded = true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void cacheFirstPage(NewsListModel newsListModel) {
        if (newsListModel == null) {
            return;
        }
        // Only the channel with cid "255" is cached; any other model returns without writing.
        if ("255".equals(newsListModel.getCid())) {
            List<NewsItemModel> itemModels = new ArrayList<>();
            // Both top and data must be non-null, or nothing is written even if the other has
            // entries; for example, a null top with ten data items returns here.
            if (newsListModel.getTop() == null) {
                return;
            }
            itemModels.addAll(newsListModel.getTop());
            if (newsListModel.getData() == null) {
                return;
            }
            itemModels.addAll(newsListModel.getData());
            if (itemModels.isEmpty()) {
                return;
            }
            // Serialising and writing run off the calling thread; itemModels is a new list built
            // here, so adding to or removing from the model's own lists afterwards does not change
            // what gets written.
            ThreadPool.INSTANCE.execute(() -> {
                saveToSp(itemModels);
            });
        }
    }

    private static void saveToSp(List<NewsItemModel> itemModels) {
        try {
            String json = JSONUtils.toJSON(itemModels);
            Sp.BASE.setString("first_page_json_fy", json);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private boolean hasNonEmptyCache;

    public List<NewsItemModel> getItems() {
        boolean firstRequest = this.firstRequest;
        if (this.firstRequest) {
            this.firstRequest = false;
        }
        if (items != null && !items.isEmpty()) {
            hasNonEmptyCache = true;
        }
        if (!loaded) {
            // The first call parses synchronously; after a failed parse, every call parses again.
            loadFromSp();
        }
        return items;
    }
}
