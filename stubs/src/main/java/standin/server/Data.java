// Stand-in server (no SDK): the data files it ships (classpath standin/*.json), read once per run.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Data {
    final JsonObject news;
    final JsonObject users;
    final JsonObject tasks;
    final JsonObject sign;
    final JsonObject treasureBox;
    final JsonObject timerConfig;
    final JsonObject coldStart;
    final JsonObject userCenter;
    final JsonObject settings;
    final JsonObject shareWay;
    final JsonObject adConfig;

    /** Content items by id, in file order. */
    final Map<String, JsonObject> items = new LinkedHashMap<>();
    /** Channel aliases (e.g. 255) to the channel id the items carry. */
    final Map<String, String> channelOf = new LinkedHashMap<>();
    final String defaultChannel;
    final int pageSize;

    Data() {
        news = load("news.json");
        users = load("users.json");
        tasks = load("tasks.json");
        sign = load("sign.json");
        treasureBox = load("treasure_box.json");
        timerConfig = load("timer_config.json");
        coldStart = load("cold_start.json");
        userCenter = load("user_center.json");
        settings = load("settings.json");
        shareWay = load("share_way.json");
        adConfig = load("ad_config.json");

        JsonArray file = news.getAsJsonArray("items");
        for (JsonElement e : file) {
            JsonObject item = e.getAsJsonObject();
            items.put(item.get("id").getAsString(), item);
        }
        JsonArray channels = news.getAsJsonArray("channels");
        defaultChannel = channels.get(0).getAsJsonObject().get("cid").getAsString();
        JsonObject model = itemsOf(null, 3).get(0);
        long oldest = Long.parseLong(file.get(file.size() - 1).getAsJsonObject().get("publish_time").getAsString());
        int made = 0;
        for (JsonElement e : channels) {
            JsonObject c = e.getAsJsonObject();
            String cid = c.get("cid").getAsString();
            channelOf.put(cid, cid);
            for (JsonElement alias : c.getAsJsonArray("aliases")) {
                channelOf.put(alias.getAsString(), cid);
            }
            // A channel's "videos" (titles) become its own videos, shaped like the file's first video,
            // each with its own id, file, cover and addresses, and older than the items before it.
            for (JsonElement title : c.has("videos") ? c.getAsJsonArray("videos") : new JsonArray()) {
                String id = String.valueOf(200001 + made++);
                JsonObject v = model.deepCopy();
                v.addProperty("id", id);
                v.addProperty("cid", cid);
                v.add("title", title);
                v.add("introduction", title);
                v.addProperty("publish_time", String.valueOf(oldest - made * 600000L));
                v.addProperty("video_value", "file_" + id);
                v.addProperty("collection_id", 0);
                v.remove("collectionName");
                JsonArray cover = new JsonArray();
                cover.add("http://static.images.example/standin/img/" + id + ".png");
                v.add("cover", cover);
                for (String tier : new String[]{"hd", "sd", "ld"}) {
                    v.getAsJsonObject("video").getAsJsonObject(tier).addProperty("url", "http://static.example/standin/video/" + id + "_" + tier + ".mp4");
                }
                items.put(id, v);
            }
        }
        pageSize = news.get("page_size").getAsInt();
    }

    /** Items of one channel and content type (0 = any), in file order. */
    List<JsonObject> itemsOf(String channel, int contentType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : items.values()) {
            if (channel != null && !channel.equals(item.get("cid").getAsString())) {
                continue;
            }
            if (contentType != 0 && item.get("content_type").getAsInt() != contentType) {
                continue;
            }
            out.add(item);
        }
        return Collections.unmodifiableList(out);
    }

    static JsonObject load(String name) {
        try (InputStream in = open(name)) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data file unreadable: " + name, e);
        }
    }

    /** A data file from the class path (standin/NAME), else from the source folder (-Dstandin.data.dir). */
    static InputStream open(String name) throws IOException {
        InputStream in = Data.class.getResourceAsStream("/standin/" + name);
        if (in != null) {
            return in;
        }
        File file = new File(System.getProperty("standin.data.dir", "stubs/src/main/resources/standin"), name);
        if (!file.isFile()) {
            throw new IOException("stand-in data file missing: standin/" + name + " (class path or " + file + ")");
        }
        return new FileInputStream(file);
    }
}
