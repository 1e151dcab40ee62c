/*
 * Process-wide in-memory store for news lists, list models and single news items, each kept in its
 * own map keyed by string. Each map is created on its first put. Every get returns null both
 * before that put and when the key is missing. Values are held by reference, so changes made by
 * callers to a stored list or model show up in later gets. Nothing is ever removed, and a put for
 * an existing key replaces the old value.
 */
package com.norvarel.cydarex.content.newslist;

import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.content.model.NewsListModel;

import java.util.HashMap;
import java.util.List;

public class NewsListCache {

    private static NewsListCache instance;
    private HashMap<String, List<NewsItemModel>> newsListMap;
    private HashMap<String, NewsListModel> newsListModelMap;
    private HashMap<String, NewsItemModel> newsItemMap;

    private NewsListCache() {
    }

    /**
     * Double-checked creation: the lock is taken only while the instance is still null.
     */
    public static NewsListCache getInstance() {
        if (instance == null) {
            synchronized (NewsListCache.class) {
                if (instance == null) {
                    instance = new NewsListCache();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the caller's list itself, not a copy, and replaces any list already held under the
     * key.
     */
    public void putNewsList(String key, List<NewsItemModel> newsItemModelList) {
        if (newsListMap == null) {
            newsListMap = new HashMap<>();
        }
        newsListMap.put(key, newsItemModelList);
    }

    public List<NewsItemModel> getNewsList(String key) {
        if (newsListMap == null) {
            return null;
        }
        // A key that is present but mapped to null also returns null, so callers cannot tell the
        // two cases apart.
        if (newsListMap.containsKey(key)) {
            return newsListMap.get(key);
        }
        return null;
    }

    public void putNewsListModel(String key, NewsListModel newsListModel) {
        if (newsListModelMap == null) {
            newsListModelMap = new HashMap<>();
        }
        newsListModelMap.put(key, newsListModel);
    }

    public NewsListModel getNewsListModel(String key) {
        if (newsListModelMap == null) {
            return null;
        }
        if (newsListModelMap.containsKey(key)) {
            return newsListModelMap.get(key);
        }
        return null;
    }

    public void putNewsItem(String key, NewsItemModel newsItemModel) {
        if(newsItemMap == null){
            newsItemMap = new HashMap<>();
        }
        newsItemMap.put(key,newsItemModel);
    }


    public NewsItemModel getNewsItem(String key) {
        if (newsItemMap == null) {
            return null;
        }
        if(newsItemMap.containsKey(key)){
            return newsItemMap.get(key);
        }
        return null;
    }
}
