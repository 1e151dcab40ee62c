// Stand-in server (no SDK): reverses the request encoding of the app's POST bodies and "new encode"
// GETs: qdata = Base64(InnoSecureUtils.secureSo(json of the params, key)), key being the app package
// (Retrofit client) or "com.norvarel.cydarex" (HttpHelper). Decoding is the innosecure stand-in's decodeSo.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

final class Qdata {
    static final String[] KEYS = {"com.zenlarex.kuailaikan.news", "com.norvarel.cydarex"};

    private Qdata() {
    }

    /** The params inside a qdata value, or null when it is not one the app could have sent. */
    static Map<String, String> decode(String qdata) {
        if (qdata == null || qdata.isEmpty()) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(qdata.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
        for (String key : KEYS) {
            Map<String, String> params = parse(decodeSo(bytes, key));
            if (params != null) {
                return params;
            }
        }
        return null;
    }

    /** InnoSecureUtils.decodeSo(Context, byte[], String) of the stand-in, called without a context. */
    private static byte[] decodeSo(byte[] bytes, String key) {
        try {
            Class<?> utils = Class.forName("com.sylelix.innosecure.InnoSecureUtils");
            for (Method m : utils.getMethods()) {
                if (m.getName().equals("decodeSo") && m.getParameterTypes().length == 3) {
                    Object out = m.invoke(null, null, bytes, key);
                    return out instanceof byte[] ? (byte[]) out : null;
                }
            }
        } catch (Throwable ignored) {
            // Not decodable with this key.
        }
        return null;
    }

    private static Map<String, String> parse(byte[] json) {
        if (json == null) {
            return null;
        }
        try {
            JsonElement e = new JsonParser().parse(new String(json, StandardCharsets.UTF_8));
            if (!e.isJsonObject()) {
                return null;
            }
            Map<String, String> out = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> f : ((JsonObject) e).entrySet()) {
                JsonElement v = f.getValue();
                out.put(f.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
            return out;
        } catch (RuntimeException ex) {
            return null;
        }
    }
}
