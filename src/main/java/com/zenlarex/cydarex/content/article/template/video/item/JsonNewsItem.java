/*
 * Presents a JSON object string as ArticleData, with each getter reading one key through
 * optString, so a missing key yields an empty string. The constructor replaces unparseable input
 * with an empty object, so the json field is set after construction and every getter then returns
 * empty values. The preload image list is built on first request and kept for later calls.
 */
package com.zenlarex.cydarex.content.article.template.video.item;

import android.text.TextUtils;

import com.norvarel.cydarex.content.article.template.interceptor.json.ArticleData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonNewsItem implements ArticleData {

    private JSONObject json;
    private List<String> imageList;
    private boolean preload;

    /**
     * A parse failure is swallowed, and the item behaves as if all keys were absent.
     */
    public JsonNewsItem(String dataStr, boolean onlyPreload) {
        try {
            json = new JSONObject(dataStr);
        } catch (Throwable throwable) {
            json = new JSONObject();
        }
        preload = onlyPreload;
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
        // The JSON key spellings differ from the getter names, for example siteWWW here and
        // authorid below, so the keys must match the server's format exactly.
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

    /**
     * The first call collects the non-empty entries of "largeImageList", and later calls return
     * that same list instance; ["a","","b"] gives [a, b], and a missing array gives an empty list,
     * not null.
     */
    @Override
    public List<String> getPreloadImageList() {
        if (json == null) {
            return null;
        }
        if (imageList != null) {
            return imageList;
        }
        List<String> list = new ArrayList<>();
        JSONArray jsonArray = json.optJSONArray("largeImageList");
        int length = jsonArray == null ? 0 : jsonArray.length();
        for (int i = 0; i < length; ++i) {
            String image = jsonArray.optString(i);
            if (!TextUtils.isEmpty(image)) {
                list.add(image);
            }
        }
        imageList = list;
        return list;
    }
}
