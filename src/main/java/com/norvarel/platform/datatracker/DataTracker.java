package com.norvarel.platform.datatracker;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.thread.ThreadPool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Event tracker. Requests are built with newEvent (default protocol), newInnoEvent (3.0 protocol)
 * or newCmdEvent (numbered commands); track() queues the event and trackImmediate() sends it at
 * once. Queued events go out in batches of BATCH_SIZE, or when post() is called. Events are sent
 * as a JSON array by POST to the provider's server address for their kind, and only after the
 * user agreed to the privacy terms; otherwise they are dropped.
 */
public class DataTracker {

    private static final String TAG = "DataTracker";
    private static final int BATCH_SIZE = 20;

    private static final DataTracker INSTANCE = new DataTracker();

    /** Queued events by server address. */
    private final Map<String, JSONArray> pending = new LinkedHashMap<>();

    public static DataTracker get() {
        return INSTANCE;
    }

    public static DataTrackerRequest newEvent() {
        return new DataTrackerRequest();
    }

    public static InnoDataTrackerRequest newInnoEvent() {
        return new InnoDataTrackerRequest();
    }

    public static CmdDataTrackerRequest newCmdEvent() {
        return new CmdDataTrackerRequest();
    }

    /** Sends every queued event now. */
    public void post() {
        final Map<String, JSONArray> batches;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            batches = new LinkedHashMap<>(pending);
            pending.clear();
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, JSONArray> batch : batches.entrySet()) {
                    send(batch.getKey(), batch.getValue());
                }
            }
        });
    }

    void enqueue(TrackEvent event, boolean immediate) {
        if (immediate) {
            final TrackEvent one = event;
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    send(one.getServerAddress(), new JSONArray().put(one.getData()));
                }
            });
            return;
        }
        boolean full;
        synchronized (pending) {
            JSONArray queue = pending.get(event.getServerAddress());
            if (queue == null) {
                queue = new JSONArray();
                pending.put(event.getServerAddress(), queue);
            }
            queue.put(event.getData());
            full = queue.length() >= BATCH_SIZE;
        }
        if (full) {
            post();
        }
    }

    private static void send(String address, JSONArray events) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(events.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "report to " + address + " answered " + code);
            }
        } catch (Exception e) {
            Log.w(TAG, "report to " + address + " failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Fields shared by all kinds of request; each setter returns the request for chaining.
     */
    @SuppressWarnings("unchecked")
    public abstract static class BaseRequest<T extends BaseRequest<T>> {

        protected final Map<String, Object> fields = new LinkedHashMap<>();
        protected final Map<String, Object> extend = new LinkedHashMap<>();

        protected T put(String key, Object value) {
            if (value != null) {
                fields.put(key, value);
            }
            return (T) this;
        }

        public T app(String app) {
            return put("app", app);
        }

        public T page(String page) {
            return put("page", page);
        }

        public T module(String module) {
            return put("module", module);
        }

        public T event(String event) {
            return put("event", event);
        }

        public T element(String element) {
            return put("element", element);
        }

        public T action(String action) {
            return put("action", action);
        }

        public T topic(String topic) {
            return put("topic", topic);
        }

        public T referer(String referer) {
            return put("referer", referer);
        }

        public T platform(String platform) {
            return put("platform", platform);
        }

        public String getTopic() {
            Object topic = fields.get("topic");
            return topic == null ? null : topic.toString();
        }

        public T extendInfo(Map<String, ?> info) {
            if (info != null) {
                extend.putAll(info);
            }
            return (T) this;
        }

        public T extendInfo(JSONObject info) {
            if (info != null) {
                Iterator<String> keys = info.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    extend.put(key, info.opt(key));
                }
            }
            return (T) this;
        }

        /** The server this kind of event goes to. */
        protected abstract String serverAddress(IDataTrackerProvider provider);

        /** The topic used when the request names none. */
        protected abstract String defaultTopic(IDataTrackerProvider provider);

        /** Key under which the extra fields are sent. */
        protected String extendKey() {
            return "extend_info";
        }

        public void track() {
            submit(false);
        }

        public void trackImmediate() {
            submit(true);
        }

        private void submit(boolean immediate) {
            IDataTrackerProvider provider = TrackerConfig.get().getProvider();
            Context context = App.get();
            if (provider == null || context == null || !provider.hasAgreedPrivacyAgreement(context)) {
                return;
            }
            String address = serverAddress(provider);
            if (TextUtils.isEmpty(address)) {
                return;
            }
            JSONObject data = new JSONObject();
            try {
                for (Map.Entry<String, Object> field : fields.entrySet()) {
                    data.put(field.getKey(), JSONObject.wrap(field.getValue()));
                }
                if (TextUtils.isEmpty(getTopic()) && !TextUtils.isEmpty(defaultTopic(provider))) {
                    data.put("topic", defaultTopic(provider));
                }
                if (!data.has("app") && !TextUtils.isEmpty(provider.getAppName())) {
                    data.put("app", provider.getAppName());
                }
                if (!extend.isEmpty()) {
                    JSONObject extendJson = new JSONObject();
                    for (Map.Entry<String, Object> item : extend.entrySet()) {
                        extendJson.put(item.getKey(), JSONObject.wrap(item.getValue()));
                    }
                    data.put(extendKey(), extendJson);
                }
                data.put("time", System.currentTimeMillis());
            } catch (JSONException e) {
                Log.w(TAG, "event not built: " + e);
                return;
            }
            INSTANCE.enqueue(new TrackEvent(address, data), immediate);
        }
    }

    /** An event of the default protocol. */
    public static class DataTrackerRequest extends BaseRequest<DataTrackerRequest> {

        @Override
        protected String serverAddress(IDataTrackerProvider provider) {
            return provider.getServerAddress();
        }

        @Override
        protected String defaultTopic(IDataTrackerProvider provider) {
            return provider.getDefaultTopic();
        }
    }

    /** An event of the 3.0 protocol. */
    public static class InnoDataTrackerRequest extends BaseRequest<InnoDataTrackerRequest> {

        public InnoDataTrackerRequest refModuleId(String refModuleId) {
            return put("ref_module_id", refModuleId);
        }

        public InnoDataTrackerRequest referEventId(String referEventId) {
            return put("refer_event_id", referEventId);
        }

        @Override
        protected String serverAddress(IDataTrackerProvider provider) {
            return provider.getInnoServerAddress();
        }

        @Override
        protected String defaultTopic(IDataTrackerProvider provider) {
            return provider.getInnoTopic();
        }
    }

    /** A numbered command event with its metric and parameter map. */
    public static class CmdDataTrackerRequest extends BaseRequest<CmdDataTrackerRequest> {

        public CmdDataTrackerRequest cmd(int cmd) {
            return put("cmd", cmd);
        }

        public CmdDataTrackerRequest metric(String metric) {
            return put("metric", metric);
        }

        public CmdDataTrackerRequest map(Map<String, ?> params) {
            return extendInfo(params);
        }

        @Override
        protected String extendKey() {
            return "params";
        }

        @Override
        protected String serverAddress(IDataTrackerProvider provider) {
            return provider.getCmdServerAddress();
        }

        @Override
        protected String defaultTopic(IDataTrackerProvider provider) {
            return provider.getCmdTopic();
        }
    }
}
