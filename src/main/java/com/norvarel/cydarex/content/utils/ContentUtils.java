/*
 * Picks the detail-page route for a content type, splits a URL query string into name and value
 * pairs, and adds the user's font size to a detail JSON payload. getPvId and parseQueryMap both
 * build on parseQueryParams. transDetailData uses getFontSizeForLevel to turn the saved level into
 * a size.
 */
package com.norvarel.cydarex.content.utils;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.zenlarex.cydarex.content.model.NewsItemModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentUtils {
    @NonNull
    public static String getContentUrlByModel(NewsItemModel model) {
        // A null model counts as type 0, which falls through to the default news route.
        int contentType = (model == null) ? 0 : model.getContentType();
        return getContentUrlByType(contentType);
    }

    public static String getContentUrlByType(int contentType) {
        String contentUrl = FeedUrls.getNewsDetailUrl();
        // Types 3, 12, 14, 16 and 13 each get their own route. Every other value keeps the news
        // detail route set above.
        switch (contentType) {
            case 3:
                contentUrl = FeedUrls.getVideoDetailUrl();
                break;
            case 12:
                contentUrl = FeedUrls.getImageDetailUrl();
                break;
            case 14:
                contentUrl = FeedUrls.getSoundDetailUrl();
                break;
            case 16:
                contentUrl = FeedUrls.getTopicDetailUrl();
                break;
            case 13:
                contentUrl = "qkan://app/small_video_detail";
                break;
        }
        return contentUrl;
    }


    public static List<NameValueUtils.NameValuePair> parseQueryParams(String url) {
        NameValueUtils queryUtil = NameValueUtils.init();
        // url must be non-null. When there is no '?', or the '?' is the last character, the result
        // is an empty list.
        int pos = url.indexOf("?");
        if (pos < 0 || url.length() <= pos + 1) {
            return queryUtil.build();
        }
        String query = url.substring(pos + 1);
        // When the query has '&', only items with a non-empty value are kept, because split drops
        // trailing empty strings: "p?a=1&b=&c" gives only (a, "1"). A single pair keeps an empty
        // value: "p?b=" gives (b, ""). Nothing is URL-decoded.
        if (query.contains("&")) {
            String[] allQuery = query.split("&");
            for (String item : allQuery) {
                if (item.contains("=")) {
                    String[] nameValue = item.split("=");
                    if (nameValue.length >= 2) {
                        queryUtil.append(nameValue[0], nameValue[1]);
                    }
                }
            }
        } else if (query.contains("=")) {
            String[] nameValue = query.split("=");
            queryUtil.append(nameValue[0], nameValue.length < 2 ? "" : nameValue[1]);
        }
        return queryUtil.build();
    }

    @Keep
    public static String transDetailData(String detailJsonStr) {
        if (TextUtils.isEmpty(detailJsonStr)) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(detailJsonStr);
            // "data" must hold a JSON string. It is parsed, given a fontSize field and written
            // back as a string. A JSONException makes the method return an empty string.
            if (jsonObject.opt("data") != null) {
                String data = (String) jsonObject.opt("data");
                JSONObject dataJson = new JSONObject(data);
                int fontSize = (Integer) PreferenceUtil.getParam(App.get(), "field_home_page_font_size", 1);
                float fixFontSize = getFontSizeForLevel(fontSize);
                dataJson.put("fontSize", fixFontSize);
                jsonObject.put("data", dataJson.toString());
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        int result = defaultValue;
        try {
            // A null or non-numeric value leaves the default in place.
            result = Integer.parseInt(value);
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static String getPvId(String url) {
        if(TextUtils.isEmpty(url)){
            return "";
        }
        String pvId = "";
        List<NameValueUtils.NameValuePair> params = parseQueryParams(url);
        // The first pv_id pair wins. Without one, the result is an empty string.
        for (NameValueUtils.NameValuePair param : params) {
            if(param.getName().equals("pv_id")){
                pvId = param.getValue();
                break;
            }
        }
        return pvId;
    }

    public static Map<String, String> parseQueryMap(String url) {
        List<NameValueUtils.NameValuePair> nameValuePairs = parseQueryParams(url);
        Map<String,String> map = new HashMap<>();
        for (NameValueUtils.NameValuePair pair : nameValuePairs) {
            // When a name repeats, the last value overwrites the earlier ones.
            map.put(pair.getName(), pair.getValue());
        }
        return map;
    }

    public static float getFontSizeForLevel(int level) {
        // A level at or below 1 gives 17, level 2 gives 20, and a level of 3 or above gives 23.
        if (level <= 1) {
            return 17;
        } else if (level >= 3) {
            return 23;
        } else {
            return 20;
        }
    }
}
