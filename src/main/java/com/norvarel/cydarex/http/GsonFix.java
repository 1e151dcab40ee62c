/*
 * Patches the shared Gson held in JSONUtils so that a deserialization failure becomes a skipped
 * value and a null result instead of an exception. One preference flag, read once and cached in
 * open, gates both patching and reporting. fixedGsonUtil reaches the Gson instance and its
 * factories list by reflection and swaps in a copy in which each factory is wrapped in
 * AdapterFactoryProxy. That proxy wraps each adapter it creates in TypeAdapterWrapper, or returns
 * SkipValueAdapter when creation throws. Failures are logged and reported through
 * onCollectCodeEvent with cmd 100000, action 100 and metric 201, 203 or 204, at most once per
 * proxy or adapter instance.
 */
package com.norvarel.cydarex.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.platform.log.Logger;
import com.norvarel.cydarex.report.impl.ReportFacade;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Wraps Gson's type adapter factories so that a failing read skips the value instead of throwing.
 *
 */
public class GsonFix {

    private static final String TAG = "GsonFix";
    /**
     * Passed as cmd for every report this class sends.
     */
    public static final int APP_GSON_FIX = 100000;

    public static boolean isReportOpen() {
        return isOpen();
    }

    /**
     * Null means not read yet; it stays null if reading the preference throws, so the next call
     * retries.
     */
    public static Boolean open = null;

    public static boolean isOpen() {
        if (open != null) {
            return Boolean.TRUE.equals(open);
        }
        try {
            // Only a stored value of exactly 1 enables the fix; a missing key reads as 0.
            open = PreferenceUtil.getInt(App.get(), "key_feed_whitespace_fix", 0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.TRUE.equals(open);
    }

    /**
     * Marks classes already patched; an entry is added only after a successful patch, so a failed
     * attempt is retried on the next call.
     */
    private static final WeakHashMap<Class, String> cache = new WeakHashMap<>();

    public static void fixedGsonUtil() {
        if (!isOpen()) {
            return;
        }
        Logger.info(TAG, "fixedGsonUtil");
        final Class<JSONUtils> jsonUtilsClass = JSONUtils.class;
        if (cache.get(jsonUtilsClass) != null) {
            return;
        }
        synchronized (cache) {
            try {
                final Field gson = jsonUtilsClass.getDeclaredField("gson");
                if (!gson.isAccessible()) {
                    gson.setAccessible(true);
                }
                // Field.get ignores its argument for a static field, so passing the Class works
                // only when JSONUtils.gson is static; otherwise the exception is logged and
                // nothing is cached.
                fixThrowException((Gson) gson.get(jsonUtilsClass));
                cache.put(jsonUtilsClass, jsonUtilsClass.getSimpleName());
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }

    /**
     * 处理发生异常时, 对Gson注册跳过异常代理, 防止 App 奔溃
     *
     * @param gson 原有的json解析器
     * @throws NoSuchFieldException   字段名字改变
     * @throws IllegalAccessException 无访问权限
     */
    private static void fixThrowException(Gson gson) throws NoSuchFieldException, IllegalAccessException {
        // Gson's private factories field is found by name; if it is absent, NoSuchFieldException
        // reaches the catch in fixedGsonUtil.
        Field factories = gson.getClass().getDeclaredField("factories");
        if (!factories.isAccessible()) {
            factories.setAccessible(true);
        }

        List<TypeAdapterFactory> frozenList = (List<TypeAdapterFactory>) factories.get(gson);

        // already fixed, skip it.
        boolean ok = true;
        // The patch is skipped only when every factory is already a proxy, which also holds for an
        // empty list.
        for (TypeAdapterFactory f : frozenList) {
            if (!(f instanceof AdapterFactoryProxy)) {
                ok = false;
                break;
            }
        }
        if (ok) {
            return;
        }

        // A new list is built and assigned to the field instead of editing the existing one, and
        // factories already wrapped are kept as they are so none is wrapped twice.
        List<TypeAdapterFactory> mutableList = new ArrayList<>(frozenList.size());
        for (TypeAdapterFactory f : frozenList) {
            if (f instanceof AdapterFactoryProxy) {
                mutableList.add(f);
            } else {
                mutableList.add(new AdapterFactoryProxy(f));
            }
        }
        factories.set(gson, mutableList);
    }

    private static class AdapterFactoryProxy implements TypeAdapterFactory {
        /**
         * Only the first create failure of this factory is reported, though every failure is
         * logged.
         */
        private boolean reported;
        private final TypeAdapterFactory proxy;

        private AdapterFactoryProxy(TypeAdapterFactory proxy) {
            this.proxy = proxy;
        }

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            try {
                Logger.info(TAG, "create: " + type);
                TypeAdapter<T> delegate = proxy.create(gson, type);
                // A null delegate means the factory does not handle this type, so null goes back
                // and Gson tries its next factory.
                return delegate == null ? null : new TypeAdapterWrapper<>(delegate, type);
            } catch (Exception e) {
                Logger.error(TAG, e);
                if (isReportOpen() && !reported) {
                    onCollectCodeEvent(APP_GSON_FIX, 100, 201, "[" + throwable2String(e) + "," + object2String(type) + "]");
                    reported = true;
                }
                // The returned adapter makes each read of this type consume the JSON value and
                // return null.
                return new SkipValueAdapter<>(type);
            }
        }
    }

    /**
     * Fix for read a error json data.
     * do nothing.
     */
    private static class SkipValueAdapter<T> extends TypeAdapter<T> {
        private boolean reported;
        private final TypeToken<T> token;

        SkipValueAdapter(TypeToken<T> token) {
            this.token = token;
        }

        /**
         * Writes nothing for the value.
         */
        @Override
        public void write(JsonWriter jsonWriter, T o) {

        }

        @Override
        public T read(JsonReader jsonReader) throws IOException {
            try {
                if (isReportOpen()&&!reported) {
                    onCollectCodeEvent(APP_GSON_FIX, 100, 204, "[" + object2String(jsonReader) + "," + object2String(token) + "]");
                    reported = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // skipValue consumes the whole current value, including a nested object or array.
            if (jsonReader != null) {
                jsonReader.skipValue();
            }
            return null;
        }
    }

    /**
     * Fix for read a error json data.
     * skip it when read error json.
     */
    private static class TypeAdapterWrapper<T> extends TypeAdapter<T> {
        private boolean reported;
        private TypeAdapter<T> base;
        private TypeToken<T> typeToken;

        private TypeAdapterWrapper(TypeAdapter<T> base, TypeToken<T> typeToken) {
            this.base = base;
            this.typeToken = typeToken;
        }

        @Override
        public void write(JsonWriter jsonWriter, T t) throws IOException {
            // Write errors are logged and rethrown, so only reads are shielded.
            try {
                base.write(jsonWriter, t);
            } catch (Exception e) {
                Logger.error(TAG, e);
                throw e;
            }
        }

        @Override
        public T read(JsonReader jsonReader) throws IOException {
            try {
                return base.read(jsonReader);
            } catch (Exception e) {
                Logger.error(TAG, e);
                if (isReportOpen() && !reported) {
                    onCollectCodeEvent(APP_GSON_FIX, 100, 203, "[" + throwable2String(e) + "," + object2String(typeToken) + "]");
                    reported = true;
                }
                // After a failure the next value is skipped from where the reader stopped and null
                // is returned; skipValue can itself throw IOException, which then propagates.
                jsonReader.skipValue();
            }
            return null;
        }
    }


    /**
     * Returns a JSON object text with one key, obj, holding the value's text, so quotes inside are
     * escaped; for null, the fixed text below is nested inside obj again, and a throwing toString
     * is replaced by its stack trace text.
     */
    private static String object2String(Object obj) {
        String msg;
        try {
            if (obj == null) {
                msg = "{\"obj\":\"null\"}";
            } else {
                if (obj instanceof String) {
                    msg = (String) obj;
                } else {
                    msg = obj.toString();
                }
            }
        } catch (Exception e) {
            msg = throwable2String(e);
        }

        JSONObject jot = new JSONObject();
        try {
            jot.put("obj", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jot.toString();
    }

    /**
     * Returns a JSON object text with key throwable holding the full stack trace; if printing
     * fails the message is used instead, and a null message makes put drop the key, giving {}.
     */
    public static String throwable2String(final Throwable t) {
        String msg = null;
        if (t == null) {
            msg = "{\"throwable\":\"null\"}";
        } else {
            try {
                final CharArrayWriter tr = new CharArrayWriter();
                t.printStackTrace(new PrintWriter(tr));
                msg = tr.toString();
            } catch (Exception e) {
                msg = t.getMessage();
            }
        }

        JSONObject jot = new JSONObject();
        try {
            jot.put("throwable", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jot.toString();
    }

    /**
     * Checks the flag again so that direct callers are gated too, sends the four values as a map
     * to the default reporter under cmd, and swallows any exception; callers in this class pass
     * extra as "[a,b]" built from two JSON texts, which forms a JSON array.
     */
    public static void onCollectCodeEvent(int cmd, int action, int metric, String extra) {
        if (!isReportOpen()) {
            return;
        }

        try {
            HashMap<String, Object> map = new HashMap<>(16);
            map.put("cmd", cmd);
            map.put("action", action);
            map.put("metric", metric);
            map.put("extra", extra);
            ReportFacade.getDefaultReporter().report(cmd, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
