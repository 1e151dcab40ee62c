package com.norvarel.framework.http.napi.util;

import com.norvarel.framework.core.utils.NameValueUtils.NameValuePair;
import com.norvarel.framework.http.HttpSdk;

import java.io.Closeable;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Closing and request-param helpers of napi.
 */
public class CloseUtil {

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }

    /**
     * The HttpSdk request config's common params as a new list (null values become "").
     */
    public static List<NameValuePair> getCommonParams() {
        List<NameValuePair> list = new ArrayList<>();
        for (Map.Entry<String, Object> entry : HttpSdk.getCommonParams().entrySet()) {
            Object value = entry.getValue();
            list.add(new NameValuePair(entry.getKey(), value == null ? "" : String.valueOf(value)));
        }
        return list;
    }

    public static List<NameValuePair> getBasicParams() {
        return getCommonParams();
    }

    /**
     * A new list: all of first, then the pairs of second whose name first does not have.
     */
    public static List<NameValuePair> mergeParams(List<NameValuePair> first, List<NameValuePair> second) {
        List<NameValuePair> merged = new ArrayList<>();
        Set<String> names = new HashSet<>();
        if (first != null) {
            for (NameValuePair pair : first) {
                if (pair != null) {
                    merged.add(pair);
                    names.add(pair.getName());
                }
            }
        }
        if (second != null) {
            for (NameValuePair pair : second) {
                if (pair != null && !names.contains(pair.getName())) {
                    merged.add(pair);
                }
            }
        }
        return merged;
    }

    /**
     * Lower-case hex MD5 of "name=value" pairs sorted by name (then value) and joined with "&".
     * Pairs named "sign" and null names are left out; a null value counts as "".
     */
    public static String getSign(List<NameValuePair> params) {
        List<NameValuePair> list = new ArrayList<>();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (pair != null && pair.getName() != null && !"sign".equals(pair.getName())) {
                    list.add(pair);
                }
            }
        }
        Collections.sort(list, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair a, NameValuePair b) {
                int c = a.getName().compareTo(b.getName());
                return c != 0 ? c : valueOf(a).compareTo(valueOf(b));
            }
        });
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : list) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(pair.getName()).append('=').append(valueOf(pair));
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(sb.toString().getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String valueOf(NameValuePair pair) {
        return pair.getValue() == null ? "" : pair.getValue();
    }
}
