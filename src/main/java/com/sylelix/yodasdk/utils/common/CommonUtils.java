package com.sylelix.yodasdk.utils.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;

public class CommonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return value == null ? "" : GSON.toJson(value);
    }

    /** The JSON object as a map; whole numbers within int range come back as Integer. Null for bad input. */
    public static Map<String, Object> parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Map<String, Object> map = GSON.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
            if (map != null) {
                for (Map.Entry<String, Object> e : map.entrySet()) {
                    Object v = e.getValue();
                    if (v instanceof Double && (Double) v == Math.floor((Double) v)
                            && (Double) v >= Integer.MIN_VALUE && (Double) v <= Integer.MAX_VALUE) {
                        e.setValue(((Double) v).intValue());
                    }
                }
            }
            return map;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** An id derived from the device token: hex MD5 of it, or "" without a token. */
    public static String deriveUserId(String tk) {
        if (TextUtils.isEmpty(tk)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(tk.getBytes(Charset.forName("UTF-8")));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
