/*
 * Serves ArticleData fields from a JSON string that is parsed once in the constructor. Each getter
 * reads one key with optString, so a missing key yields an empty string. Malformed input falls
 * back to an empty object, so every getter then returns "". The large-image list is built on first
 * request and memoized.
 */
package com.norvarel.cydarex.content.article.template.interceptor.json;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonNewsItem implements ArticleData {

    /**
     * Never null after construction, because a failed parse substitutes an empty object.
     */
    private JSONObject json;
    private boolean preload;
    /**
     * Memoized result of getPreloadImageList; callers receive this same list instance on later
     * calls.
     */
    private List<String> largeImages;

    public JsonNewsItem(String jsonString, boolean preload) {
        try {
            json = new JSONObject(jsonString);
        } catch (Throwable ignored) {
            json = new JSONObject();
        }
        this.preload = preload;
    }

    @Override
    public boolean isPreload() {
        return preload;
    }

    @Override
    public String getUrl() {
        return json == null ? "" : json.optString("url");
    }

    @Override
    public String getId() {
        return json == null ? "" : json.optString("id");
    }

    @Override
    public String getTitle() {
        return json == null ? "" : json.optString("title");
    }

    @Override
    public String getPublishInfo() {
        return json == null ? "" : json.optString("publish_info");
    }

    @Override
    public String getDetail() {
        return json == null ? "" : json.optString("detail");
    }

    @Override
    public String getType() {
        return json == null ? "" : json.optString("type");
    }

    @Override
    public String getIsOrigin() {
        return json == null ? "" : json.optString("isOrigin");
    }

    @Override
    public String getSiteWww() {
        // The JSON key is spelled siteWWW, with different casing from the method name.
        return json == null ? "" : json.optString("siteWWW");
    }

    @Override
    public String getSiteName() {
        return json == null ? "" : json.optString("siteName");
    }

    @Override
    public String getSourceUrl2() {
        return json == null ? "" : json.optString("sourceUrl2");
    }

    @Override
    public String getAuthorId() {
        // The JSON key is the all-lowercase authorid.
        return json == null ? "" : json.optString("authorid");
    }

    @Override
    public String getNickname() {
        return json == null ? "" : json.optString("nickname");
    }

    @Override
    public String getAvatar() {
        return json == null ? "" : json.optString("avatar");
    }

    @Override
    public String getWxPublicInfo() {
        return json == null ? "" : json.optString("wx_public_info");
    }

    @Override
    public String getWxPublicNickname() {
        return json == null ? "" : json.optString("wx_public_nickname");
    }

    @Override
    public String getNeedStatement() {
        return json == null ? "" : json.optString("needStatement");
    }

    @Override
    public List<String> getPreloadImageList() {
        if (json == null) {
            return null;
        }
        // Once built, the list is reused even if the caller has modified it.
        if (largeImages != null) {
            return largeImages;
        }
        List<String> list = new ArrayList<>();
        JSONArray array = json.optJSONArray("largeImageList");
        // A missing or non-array key gives a length of 0, and an empty list is then cached.
        int len = array == null ? 0 : array.length();
        for (int i = 0; i < len; i++) {
            String image = array.optString(i);
            // Empty entries are dropped, so ["a.jpg", ""] yields ["a.jpg"].
            if (!TextUtils.isEmpty(image)) {
                list.add(image);
            }
        }
        largeImages = list;
        return list;
    }
}
