/*
 * Starts a reading task from a JSON command. jumpContentDetail copies options into static fields
 * and asks "/content/activities/hotList" for a page of items. On a usable response it filters
 * them, queues every item after the first and routes straight to the detail page of the first. The
 * static fields and the queue are process-wide, shared by every instance. A new successful load
 * clears the queue and resets isFinish and isGetReward before the first item is shown, while
 * failed or empty responses leave the earlier state untouched.
 */
package com.zenlarex.cydarex.content.service;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.router.Router;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.content.utils.FeedUrls;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.http.ResponseListener;
import com.norvarel.cydarex.objectreader.object.QkJsonWriter;
import com.zenlarex.cydarex.content.app.AppContextHolder.AppContextWrapper;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.utils.DetailRouteUtils;
import com.zenlarex.cydarex.utils.UserAccountUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@QkServiceDeclare(
        api = IContentTaskProviderService.class,
        singleton = true
)
public class ContentTaskProviderImpl implements IContentTaskProviderService {

    /**
     * Coin amount as text; keeps its value unless a command carries a non-null "coinNum".
     */
    public static String coinNum = "150";

    private static String hotUrl;
    /**
     * Page size and item cap, overwritten on every parsed command. A command without "count" sets
     * it to 0, and the filtered list then comes out empty.
     */
    private static int count = 10;
    /**
     * Items after the first from the latest usable list, in response order.
     */
    private static Queue<NewsItemModel> queue = new LinkedList<>();

    public static int autoTime = 60;
    public static long lastTime = -1;
    /**
     * Derived from autoTime at class load (60 × 1000 = 60000) and recomputed in jumpContentDetail;
     * e.g. auto_time 30 gives 30000.
     */
    public static long autoIntervalMs = autoTime *1000L;
    public static boolean unusedFlag = false;
    //是否结束
    public static boolean isFinish = false;
    //是否获取过奖励
    public static boolean isGetReward = false;

    //来自于
    public static String fromSource = "zero_user_read_reward";

@Override
public void setContentDetailClickListener(Bundle bundle, IActionCallBack callBack) {
}

    @Override
    public void jumpContentDetail(String json) {
        // Returns without parsing or requesting anything while the app context wrapper is
        // unavailable.
        if (AppContextWrapper.getWrapper() == null) {
            Log.e("CoTaskImpl_johndoe","john.doe  spi IContentTaskProviderService: ContentContext.get() is null");
            return;
        }
        Logger.error("johndoe","jumpContentDetail:json---> "+json);
        // Malformed JSON is caught and printed, and no request is made.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String defaultFpDesc = "任务中心签到弹窗";
            if(!jsonObject.isNull("hot_url")){
                hotUrl = jsonObject.optString("hot_url");
            }

            String fpDesc = !jsonObject.isNull("fp_desc") ? jsonObject.optString("fp_desc") : defaultFpDesc;

            if(!jsonObject.isNull("coinNum")){
                coinNum = jsonObject.optString("coinNum");
            }
            // Unlike coinNum, fromSource falls back to its default on every command that lacks
            // "from", so it never carries over between commands.
            if(!jsonObject.isNull("from")){
                fromSource = jsonObject.optString("from");
            }else {
                fromSource = "zero_user_read_reward";
            }
            // optInt yields 0 for missing keys, so cid, auto_time, count and fp become 0 when
            // absent.
            int cid = jsonObject.optInt("cid");
            autoTime = jsonObject.optInt("auto_time");
            autoIntervalMs = autoTime * 1000L;
            count = jsonObject.optInt("count");
            int fp = jsonObject.optInt("fp");

            NameValueUtils nameValueUtils = NameValueUtils.create();
            String token = UserAccountUtils.getToken(AppContextWrapper.getWrapper());
            if (!TextUtils.isEmpty(token)) nameValueUtils.append("token", token);
            nameValueUtils.append("page", 1);
            nameValueUtils.append("count", count);
            nameValueUtils.append("op", 1);
            nameValueUtils.append("cid", cid);
            // Captured in a local so the callback caps the list with this command's count, even if
            // a later command changes the static field first.
            int limit = count;

            RequestParams requestParams = RequestParams.Builder.get("/content/activities/hotList")
                    .addParams(nameValueUtils.build())
                    .setIsNewEncode(true)
                    .setResponseToType(String.class)
                    .setListener(new ResponseListener() {
                        @Override
                        public void onResponse(boolean success, int code, String data, Object extra) {
                            // Only a successful response with code 0 and a non-empty body is
                            // handled; anything else is dropped silently.
                            if (success && code == 0 && !TextUtils.isEmpty(data)) {
                                JSONObject jsonObject;
                                JSONArray jsonArray = null;
                                try {
                                    jsonObject = new JSONObject(data);
                                    jsonArray = jsonObject.optJSONArray("data");
                                    if (jsonArray != null) {
                                        List<NewsItemModel> newsItemElements = JSONUtils.toList(jsonArray.toString(), NewsItemModel.class);

                                        if (newsItemElements == null || newsItemElements.isEmpty()) {

                                            return;
                                        }

                                        // Returning here, before clearQueue, keeps the previous
                                        // queue when nothing survives filtering.
                                        newsItemElements = filterAndLimit(newsItemElements, limit);
                                        if (newsItemElements.isEmpty()) {
                                            return;
                                        }

                                        clearQueue();
                                        addToQueue(newsItemElements, fpDesc, fp, cid);

                                        Logger.error("CoTaskImpl_johndoe"," johndoe onResponse: 每次入口进来重置变量isFinish="+isFinish+"，isGetReward="+isGetReward);
                                        if(isFinish) isFinish = false;
                                        if(isGetReward) isGetReward = false;
                                        showFirstItem(newsItemElements, fpDesc, fp, cid);

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    })
                    .build();
            HttpHelper.request(AppContextWrapper.getWrapper(), requestParams);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Starts at index 1 because showFirstItem opens item 0 directly; e.g. 5 items queue 4. Queued
     * items get the same page, fp, channel and pop-up flags as the first.
     */
    void addToQueue(List<NewsItemModel> list, String fpDesc, int fp, int cid) {
        for (int i = 1; i < list.size(); i++) {
            NewsItemModel element = list.get(i);
            element.fromPage = fpDesc;
            element.fp = fp;
            element.interceptBack = true;
            element.channelId = cid;
            element.isShowZeroUserPop = true;

            queue.offer(element);
        }
    }

    /**
     * Expects a non-empty list, which the callback guarantees. The item is stored under the same
     * bundle key that ReportManager reads back.
     */
    void showFirstItem(List<NewsItemModel> list, String fpDesc, int fp, int cid) {
        NewsItemModel element = list.get(0);

        int contentType = element.getContentType();
        element.fromPage = fpDesc;
        element.fp = fp;
        element.isShowZeroUserPop = true;
        element.interceptBack = true;
        element.channelId = cid;

        Bundle bundle = new Bundle();
        bundle.putParcelable("field_news_item_element", QkJsonWriter.toQkJsonObject(element));

        // Content type 3 opens the video detail route; any other type opens the news detail.
        Router.build(NewsItemModel.CONTENT_TYPE_VIDEO == contentType ? DetailRouteUtils.getDetailVideoRoute() : FeedUrls.getNewsDetailUrl())
                .with(bundle)
                .go(AppContextWrapper.getWrapper());
    }

    private void clearQueue() {
        queue.clear();
    }

    /**
     * Removes items that are null or lack an id from src in place, then caps the rest at count via
     * subList, which is a view on src. Example: 12 items with 2 lacking ids and count 8 leave 10,
     * returned as the first 8; count 0 returns an empty view.
     */
    private List<NewsItemModel> filterAndLimit(List<NewsItemModel> src, int count) {
        Iterator<NewsItemModel> newsItemIterator = src.iterator();
        while (newsItemIterator.hasNext()) {
            NewsItemModel model = newsItemIterator.next();
            if (model != null && !TextUtils.isEmpty(model.getId())) {
                continue;
            }

            newsItemIterator.remove();
        }

        return src.size() > count ? src.subList(0, count) : src;
    }
}
