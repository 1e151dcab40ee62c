/*
 * Keeps a single shared list of news items restored from a JSON array saved in preferences, with
 * ad entries removed. getInstance creates the instance on first call and returns that same one
 * afterwards; loadFromCache then parses the stored text and replaces the list.
 */
package com.zenlarex.cydarex.content.feed.news;

import android.text.TextUtils;

import com.norvarel.qkbase.main.utils.Sp;
import com.zenlarex.cydarex.content.model.NewsItemModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FirstPageCache {
    public static FirstPageCache instance;

    private List<NewsItemModel> newsItems = new ArrayList<>();
    private boolean loaded = false;
    private boolean cacheEnabled = true;

    public synchronized static FirstPageCache getInstance() {
        if (instance != null) return instance;
        instance = new FirstPageCache();
        return instance;
    }


    public void loadFromCache() {
        final String jsonArray = Sp.BASE.getString("first_page_json_fy", "");
        // A missing or empty saved string still counts as loaded, which leaves the list empty.
        if (TextUtils.isEmpty(jsonArray)) {
            loaded = true;
            return;
        }

        try {
            final List<NewsItemModel> cached = NewsItemModel.fromJsonArray(jsonArray);
            Iterator<NewsItemModel> iterator = cached.iterator();
            synchronized (cached) {
                while (iterator.hasNext()) {
                    final NewsItemModel item = iterator.next();
                    // Removing through the iterator avoids a concurrent modification error; null
                    // entries stay in the list.
                    if (item != null && item.isADType()) {
                        iterator.remove();
                    }
                }
            }

            newsItems = cached;
            loaded = true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
