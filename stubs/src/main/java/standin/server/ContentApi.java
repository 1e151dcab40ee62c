// Stand-in server (no SDK): content endpoints: news and video feeds, video addresses, recommendations,
// likes, favourites, dislikes, complaints, sharing and author rewards.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

final class ContentApi {
    /** Where the article pages and share pages of the items are served. */
    static final String ARTICLE_BASE = "http://h5ssl.content.example/standin/article/";
    static final String SHARE_BASE = "http://h5ssl.content.example/standin/share/";
    /** The secret the app's video-detail URL signers mix in (each copy names its own). */
    private static final String[] DETAIL_SIGN_KEYS = {"SIGN_KEY_PLACEHOLDER", "VIDEO_KEY_PLACEHOLDER", "YOUR_SIGN_KEY"};

    private final State state;
    private final Data data;

    ContentApi(State state) {
        this.state = state;
        this.data = state.data;
    }

    void register(Map<String, Route> routes) {
        routes.put("/content/getWidgetFeed", r -> feed(r, 0));
        routes.put("/content/getListKuaiLaiKan", r -> feed(r, 3));
        routes.put("/content/getVideoRecommend", this::videoRecommend);
        routes.put("/content/releatedVideo", this::videoRecommend);
        routes.put("/content/getVideoInfo", this::videoInfo);
        routes.put("/content/getNewRecommendWidget", this::recommend);
        routes.put("/content/getNewRecommendKanYiDian", this::recommend);
        routes.put("/content/releated", this::recommend);
        routes.put("/content/getContentV3", this::contentV3);
        routes.put("/content/view", this::view);
        routes.put("/content/activities/hotList", this::hotList);
        routes.put("/content/collection/videoList", this::collection);
        routes.put("/content/likeV2", r -> like(r, true));
        routes.put("/content/cancellike", r -> like(r, false));
        routes.put("/content/favorite", r -> favorite(r, true));
        routes.put("/content/cancelFavorite", r -> favorite(r, false));
        routes.put("/content/unlikeV2", this::dislike);
        routes.put("/complain/submit", this::complain);
        routes.put("/content/unlikeAuthor", this::unlikeAuthor);
        routes.put("/content/share/way", this::shareWay);
        routes.put("/content/detail/inverseFeedback", this::inverseFeedback);
        routes.put("/content/award/breward", r -> award(r, "amount"));
        routes.put("/content/award/coin", r -> award(r, "amount"));
        routes.put("/app/adConfig", this::adConfig);
        routes.put("/video/getAddressByFileId", r -> videoAddress(r, false));
        routes.put("/video/detail", r -> videoAddress(r, true));
    }

    // ---- feeds ----

    /** One page of a channel: cid (or channel/categoryId) and page from the request, 1-based, with the feed's ad items. */
    private Reply feed(Req r, int forcedType) {
        String cid = first(r, "cid", "channel", "categoryId");
        if (cid == null) {
            throw ApiError.badParam("cid");
        }
        int page = r.intParam("page", 1);
        if (page < 1) {
            throw ApiError.badParam("page");
        }
        int contentType = forcedType != 0 ? forcedType : Math.max(0, r.intParam("content_type", 0));
        State.Account a = state.account(r.token());
        String channel = data.channelOf.get(cid);
        List<JsonObject> pool = visible(data.itemsOf(channel == null ? data.defaultChannel : channel, contentType), a);
        if (pool.isEmpty() && contentType == 3) {
            // A channel of the data without videos gets every video.
            pool = visible(data.itemsOf(null, 3), a);
        }
        String minTime = r.param("min_time");
        int slice = page;
        if (r.intParam("op", 0) == 1 && minTime != null && minTime.matches("[1-9]\\d*")) {
            // Loading more goes on below the oldest item the list has (min_time), whatever page it names.
            List<JsonObject> older = new ArrayList<>();
            for (JsonObject item : pool) {
                if (Long.parseLong(item.get("publish_time").getAsString()) < Long.parseLong(minTime)) {
                    older.add(item);
                }
            }
            pool = older;
            slice = 1;
        }
        JsonObject out = listModel(cid, pool, slice, a);
        out.addProperty("page", page);
        out.addProperty("op", r.intParam("op", 0));
        out.add("data", withAds(out.getAsJsonArray("data"), adSlots(contentType), cid, page, r.intParam("op", 0)));
        out.addProperty("count", out.getAsJsonArray("data").size());
        return Reply.ok(out);
    }

    /** The feed's ad slots (ad_config.json): the video feed's for videos, else the news feed's. */
    private JsonObject adSlots(int contentType) {
        return data.adConfig.getAsJsonObject(contentType == 3 ? "video" : "news");
    }

    /**
     * The page with an ad item (type "ad" and the slot the app asks the ad SDK for) at each of the
     * slots' indexes that falls among its items; page and index number each entry's place.
     */
    private static JsonArray withAds(JsonArray items, JsonObject slots, String cid, int page, int op) {
        JsonArray out = new JsonArray();
        java.util.Iterator<JsonElement> at = slots.getAsJsonArray("indexes").iterator();
        int next = at.hasNext() ? at.next().getAsInt() : -1;
        for (JsonElement item : items) {
            if (out.size() == next) {
                JsonObject ad = new JsonObject();
                ad.addProperty("type", "ad");
                ad.add("slotId", slots.get("slot_id"));
                ad.addProperty("isMultiSdk", 0);
                ad.addProperty("cid", cid);
                ad.addProperty("op", op);
                ad.addProperty("page", page);
                ad.addProperty("index", out.size());
                out.add(ad);
                next = at.hasNext() ? at.next().getAsInt() : -1;
            }
            item.getAsJsonObject().addProperty("page", page);
            item.getAsJsonObject().addProperty("index", out.size());
            out.add(item);
        }
        return out;
    }

    /** AdConfigModel: the slot of the feed of this content type, for the channel asked. */
    private Reply adConfig(Req r) {
        String cid = r.param("cid");
        if (cid == null) {
            throw ApiError.badParam("cid");
        }
        JsonArray slot = new JsonArray();
        slot.add(adSlots(r.intParam("content_type", 0)).get("slot_id"));
        JsonObject out = new JsonObject();
        out.addProperty("cid", cid);
        out.add("slot_id", slot);
        out.add("cpc_ad", slot);
        out.add("isMultisdk", new JsonArray());
        return Reply.ok(out);
    }

    private JsonObject listModel(String cid, List<JsonObject> pool, int page, State.Account a) {
        String pvId = UUID.randomUUID().toString().replace("-", "");
        int from = (page - 1) * data.pageSize;
        JsonArray list = new JsonArray();
        long minTime = Long.MAX_VALUE;
        long maxTime = 0;
        for (int i = from; i < pool.size() && i < from + data.pageSize; i++) {
            JsonObject item = render(pool.get(i), a, pvId);
            item.addProperty("page", page);
            item.addProperty("index", i - from);
            list.add(item);
            long t = Long.parseLong(pool.get(i).get("publish_time").getAsString());
            minTime = Math.min(minTime, t);
            maxTime = Math.max(maxTime, t);
        }
        JsonObject out = new JsonObject();
        out.addProperty("cid", cid);
        out.addProperty("pv_id", pvId);
        out.addProperty("count", list.size());
        out.addProperty("page", page);
        out.addProperty("min_time", list.size() == 0 ? 0 : minTime);
        out.addProperty("max_time", maxTime);
        out.addProperty("show_time", System.currentTimeMillis() / 1000);
        out.add("data", list);
        return out;
    }

    /** Leaves out what the user disliked and the authors the user blocked. */
    private List<JsonObject> visible(List<JsonObject> items, State.Account a) {
        if (a == null) {
            return items;
        }
        List<JsonObject> out = new ArrayList<>();
        synchronized (state) {
            for (JsonObject item : items) {
                if (a.disliked.contains(id(item)) || a.blockedAuthors.contains(item.get("author_id").getAsString())) {
                    continue;
                }
                out.add(item);
            }
        }
        return out;
    }

    /** The item as the app's NewsItemModel reads it, with this run's counts and the user's marks. */
    JsonObject render(JsonObject src, State.Account a, String pvId) {
        JsonObject item = src.deepCopy();
        item.remove("body");
        String id = id(src);
        JsonElement video = item.remove("video");
        int likes = state.likeCount(id);
        item.addProperty("like_num", String.valueOf(likes));
        item.addProperty("like_num_show", String.valueOf(likes));
        synchronized (state) {
            item.addProperty("is_like", a != null && a.liked.contains(id));
            item.addProperty("is_favorite", a != null && a.favorites.contains(id));
        }
        // The page's query names the item (content_id, and the list's pv_id) as the detail screens read it.
        String url = ARTICLE_BASE + id + ".html?content_id=" + id + (pvId == null ? "" : "&pv_id=" + pvId);
        item.addProperty("url", url);
        item.addProperty("detail_url", url);
        item.addProperty("share_url", SHARE_BASE + id + ".html");
        item.addProperty("key", id);
        if (pvId != null) {
            item.addProperty("pv_id", pvId);
        }
        if (video != null) {
            JsonObject v = video.getAsJsonObject();
            item.add("video_info", v);
            item.addProperty("play_url", v.getAsJsonObject("sd").get("url").getAsString());
        }
        return item;
    }

    // ---- videos ----

    private Reply videoRecommend(Req r) {
        String key = first(r, "key", "content_id");
        if (key == null) {
            // Without a key, the card's own article URL (sent as Referer) names the current item.
            key = refererId(r);
        }
        int page = r.intParam("page", 1);
        if (page < 1) {
            throw ApiError.badParam("page");
        }
        State.Account a = state.account(r.token());
        JsonObject current = key == null ? null : data.items.get(key);
        List<JsonObject> pool = new ArrayList<>();
        // Same collection first, then the other videos.
        for (int pass = 0; pass < 2; pass++) {
            for (JsonObject item : visible(data.itemsOf(null, 3), a)) {
                if (item == current) {
                    continue;
                }
                boolean same = current != null && current.has("collection_id")
                        && current.get("collection_id").equals(item.get("collection_id"));
                if ((pass == 0) == same) {
                    pool.add(item);
                }
            }
        }
        String cid = r.param("cid") == null ? "1010002" : r.param("cid");
        return Reply.ok(listModel(cid, pool, page, a));
    }

    /** VideoInfoModel: the default-format address of one video. */
    private Reply videoInfo(Req r) {
        JsonObject item = requireItem(r, "content_id");
        if (!item.has("video")) {
            throw new ApiError(ApiError.BAD_PARAM, "不是视频内容");
        }
        JsonObject v = item.getAsJsonObject("video");
        JsonObject tier = v.getAsJsonObject(v.get("default_format").getAsString());
        return Reply.ok(tier.deepCopy());
    }

    /**
     * Address of a video file, signed by the app: s = crc32("http://HOST/?file_id=F&r=R[&key=K]") >>> o.
     * /video/detail wraps the addresses in "addresses".
     */
    private Reply videoAddress(Req r, boolean detail) {
        String fileId = r.param("file_id");
        String rand = r.param("r");
        int offset = r.intParam("o", Integer.MIN_VALUE);
        String s = r.param("s");
        if (fileId == null || rand == null || s == null || offset < 0 || offset > 31) {
            throw ApiError.badParam(fileId == null ? "file_id" : "r/o/s");
        }
        boolean signed = false;
        for (String key : detail ? DETAIL_SIGN_KEYS : new String[]{null}) {
            String origin = "http://" + r.host + "/?file_id=" + fileId + "&r=" + rand + (key == null ? "" : "&key=" + key);
            CRC32 crc = new CRC32();
            crc.update(origin.getBytes(StandardCharsets.UTF_8));
            if (String.valueOf(crc.getValue() >>> offset).equals(s)) {
                signed = true;
            }
        }
        if (!signed) {
            throw new ApiError(ApiError.BAD_SIGN, "签名错误");
        }
        for (JsonObject item : data.items.values()) {
            if (item.has("video_value") && fileId.equals(item.get("video_value").getAsString())) {
                JsonObject v = item.getAsJsonObject("video").deepCopy();
                if (!detail) {
                    return Reply.ok(v);
                }
                JsonObject out = new JsonObject();
                out.add("addresses", v);
                out.addProperty("file_id", fileId);
                return Reply.ok(out);
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "视频不存在");
    }

    private Reply collection(Req r) {
        int collectionId = r.intParam("collection_id", Integer.MIN_VALUE);
        int page = r.intParam("page", 1);
        if (collectionId == Integer.MIN_VALUE || page < 1) {
            throw ApiError.badParam(collectionId == Integer.MIN_VALUE ? "collection_id" : "page");
        }
        String name = null;
        for (JsonElement e : data.news.getAsJsonArray("collections")) {
            if (e.getAsJsonObject().get("collection_id").getAsInt() == collectionId) {
                name = e.getAsJsonObject().get("collection_name").getAsString();
            }
        }
        if (name == null) {
            throw new ApiError(ApiError.BAD_PARAM, "合集不存在");
        }
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject item : data.itemsOf(null, 3)) {
            if (item.get("collection_id").getAsInt() == collectionId) {
                videos.add(item);
            }
        }
        int size = data.pageSize;
        int totalPage = Math.max(1, (videos.size() + size - 1) / size);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < videos.size() && i < page * size; i++) {
            JsonObject v = videos.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.parseInt(id(v)));
            o.addProperty("content_type", 3);
            o.addProperty("read_count", v.get("read_count").getAsString());
            o.addProperty("duration", v.getAsJsonObject("video").get("duration").getAsString());
            o.addProperty("title", v.get("title").getAsString());
            o.addProperty("publish_time", v.get("publish_time").getAsString());
            o.addProperty("show_time", 0);
            o.add("cover", v.get("cover"));
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("collection_id", collectionId);
        out.addProperty("collection_name", name);
        out.addProperty("page", page);
        out.addProperty("page_size", size);
        out.addProperty("total", videos.size());
        out.addProperty("total_page", totalPage);
        out.addProperty("prev_page", Math.max(0, page - 1));
        out.addProperty("next_page", page < totalPage ? page + 1 : 0);
        out.addProperty("cur_index", 0);
        out.add("list", list);
        return Reply.ok(out);
    }

    // ---- recommendations and article data ----

    /** Related items for a detail page: the channel's other items (other videos for a video), the current one left out. */
    private Reply recommend(Req r) {
        String current = r.param("content_id");
        if (current == null) {
            // The news detail names its article only in the Referer, its page URL.
            current = refererId(r);
        }
        if (current == null) {
            current = r.param("topic_id");
        }
        String cid = first(r, "cid", "channel");
        State.Account a = state.account(r.token());
        String channel = cid == null ? null : data.channelOf.get(cid);
        JsonObject cur = current == null ? null : data.items.get(current);
        if (channel == null && cur != null) {
            channel = cur.get("cid").getAsString();
        }
        // Under a video, only videos: the video detail queues and plays the first of them next.
        int type = cur != null && cur.get("content_type").getAsInt() == 3 ? 3 : 0;
        List<JsonObject> pool = new ArrayList<>();
        for (JsonObject item : visible(data.itemsOf(channel == null ? data.defaultChannel : channel, type), a)) {
            if (item != cur && pool.size() < 6) {
                pool.add(item);
            }
        }
        return Reply.ok(listModel(cid == null ? data.defaultChannel : cid, pool, 1, a));
    }

    /** Article data for preloading and the template: the items with their text. */
    private Reply contentV3(Req r) {
        String ids = r.param("content_ids");
        if (ids == null) {
            throw ApiError.badParam("content_ids");
        }
        State.Account a = state.account(r.token());
        JsonArray out = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject item = data.items.get(id.trim());
            if (item != null) {
                JsonObject o = render(item, a, null);
                o.addProperty("detail", articleHtmlBody(item));
                out.add(o);
            }
        }
        return Reply.ok(out);
    }

    private Reply view(Req r) {
        String id = first(r, "content_id", "id");
        if (id == null) {
            return Reply.ok(new JsonObject());
        }
        JsonObject item = data.items.get(id);
        if (item == null) {
            throw new ApiError(ApiError.BAD_PARAM, "内容不存在");
        }
        synchronized (state) {
            item.addProperty("read_count", String.valueOf(Long.parseLong(item.get("read_count").getAsString()) + 1));
        }
        return Reply.ok(render(item, state.account(r.token()), null));
    }

    private Reply hotList(Req r) {
        int page = r.intParam("page", 1);
        int count = r.intParam("count", data.pageSize);
        if (page < 1 || count < 1) {
            throw ApiError.badParam(page < 1 ? "page" : "count");
        }
        State.Account a = state.account(r.token());
        List<JsonObject> pool = visible(data.itemsOf(null, 3), a);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * count; i < pool.size() && i < page * count; i++) {
            list.add(render(pool.get(i), a, null));
        }
        JsonObject out = new JsonObject();
        out.addProperty("cid", r.param("cid") == null ? "1010002" : r.param("cid"));
        out.addProperty("count", list.size());
        out.add("data", list);
        return Reply.ok(out);
    }

    static String articleHtmlBody(JsonObject item) {
        StringBuilder sb = new StringBuilder();
        if (item.has("body")) {
            for (JsonElement p : item.getAsJsonArray("body")) {
                sb.append("<p>").append(Assets.escape(p.getAsString())).append("</p>");
            }
        }
        for (JsonElement c : item.getAsJsonArray("cover")) {
            sb.append("<p><img src=\"").append(c.getAsString()).append("\"/></p>");
        }
        return sb.toString();
    }

    // ---- interactions ----

    private Reply like(Req r, boolean on) {
        State.Account a = state.requireAccount(r);
        JsonObject item = requireItem(r, "content_id", "id", "ids");
        state.like(a, id(item), on);
        int count = state.likeCount(id(item));
        JsonObject out = new JsonObject();
        out.addProperty("like_num", count);
        out.addProperty("like_num_show", String.valueOf(count));
        return Reply.ok(out);
    }

    private Reply favorite(Req r, boolean on) {
        State.Account a = state.requireAccount(r);
        JsonObject item = requireItem(r, "content_id");
        JsonObject out = new JsonObject();
        synchronized (state) {
            if (on) {
                a.favorites.add(id(item));
            } else {
                a.favorites.remove(id(item));
            }
            out.addProperty("is_favorite", a.favorites.contains(id(item)));
            out.addProperty("favorite_count", a.favorites.size());
        }
        return Reply.ok(out);
    }

    private Reply dislike(Req r) {
        State.Account a = state.requireAccount(r);
        JsonObject item = requireItem(r, "content_id");
        synchronized (state) {
            a.disliked.add(id(item));
            // The app sends the reason it showed ("不看作者：<nickname>"): any given means the item's author.
            if (r.param("unlike_author") != null) {
                a.blockedAuthors.add(item.get("author_id").getAsString());
            }
        }
        return Reply.ok(new JsonObject());
    }

    private Reply complain(Req r) {
        State.Account a = state.requireAccount(r);
        JsonObject item = requireItem(r, "content_id");
        if (first(r, "reason", "detail", "type") == null) {
            throw ApiError.badParam("reason");
        }
        synchronized (state) {
            a.disliked.add(id(item));
        }
        JsonObject report = new JsonObject();
        report.addProperty("complain", id(item));
        report.addProperty("reason", first(r, "reason", "detail", "type"));
        state.addReport(report);
        return Reply.ok(new JsonObject());
    }

    private Reply unlikeAuthor(Req r) {
        State.Account a = state.requireAccount(r);
        String author = r.param("author_id");
        if (author == null) {
            throw ApiError.badParam("author_id");
        }
        synchronized (state) {
            a.blockedAuthors.add(author);
        }
        return Reply.ok(new JsonObject());
    }

    private Reply shareWay(Req r) {
        requireItem(r, "content_id");
        return Reply.ok(data.shareWay);
    }

    /** DislikeShieldModel: the reasons a user can give for disliking this item (author, category, words). */
    private Reply inverseFeedback(Req r) {
        JsonObject item = requireItem(r, "content_id");
        String tag = item.getAsJsonArray("tag").get(0).getAsString();
        JsonObject out = new JsonObject();
        out.add("unlike_author", reason("不看作者：" + item.get("nickname").getAsString(), 14, "author"));
        out.add("top_category", reason("减少此类内容：" + tag, 11, "category"));
        out.add("second_category", reason("内容质量差", 12, "category"));
        JsonObject words = new JsonObject();
        words.addProperty("value", 13);
        JsonArray list = new JsonArray();
        for (JsonElement t : item.getAsJsonArray("tag")) {
            list.add(t.getAsString());
        }
        words.add("reason", list);
        out.add("word_list", words);
        return Reply.ok(out);
    }

    private static JsonObject reason(String text, int value, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("reason", text);
        o.addProperty("value", value);
        o.addProperty("type", type);
        return o;
    }

    /** Rewards an author from the user's coins; a free reward costs nothing. */
    private Reply award(Req r, String amountParam) {
        State.Account a = state.requireAccount(r);
        requireItem(r, "content_id");
        int amount = r.intParam(amountParam, Integer.MIN_VALUE);
        if (amount <= 0) {
            throw ApiError.badParam(amountParam);
        }
        boolean free = "1".equals(first(r, "free", "is_free"));
        synchronized (state) {
            if (!free) {
                if (a.coins < amount) {
                    throw new ApiError(ApiError.BAD_PARAM, "金币不足");
                }
                a.coins -= amount;
                a.coinLog.add("award:-" + amount);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("amount", amount);
        out.addProperty("coins", a.coins);
        return Reply.ok(out);
    }

    // ---- helpers ----

    private JsonObject requireItem(Req r, String... names) {
        String id = first(r, names);
        if (id == null) {
            throw ApiError.badParam(names[0]);
        }
        JsonObject item = data.items.get(id);
        if (item == null) {
            throw new ApiError(ApiError.BAD_PARAM, "内容不存在");
        }
        return item;
    }

    /** The item the Referer (the page's URL, URL-encoded or not) names: its content_id, else its article path. */
    private static String refererId(Req r) {
        String referer = r.headers.getFirst("Referer");
        if (referer == null) {
            return null;
        }
        try {
            referer = java.net.URLDecoder.decode(referer, "UTF-8");
        } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
            // Taken as it came.
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[?&]content_id=(\\d+)|/article/(\\d+)\\.html").matcher(referer);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    static String first(Req r, String... names) {
        for (String n : names) {
            if (r.param(n) != null) {
                return r.param(n);
            }
        }
        return null;
    }

    static String id(JsonObject item) {
        return item.get("id").getAsString();
    }
}
