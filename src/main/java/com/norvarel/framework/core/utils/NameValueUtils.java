package com.norvarel.framework.core.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an ordered list of request parameters. Values are kept in their string form; a null
 * value becomes the empty string.
 */
public class NameValueUtils {

    private final List<NameValuePair> list = new ArrayList<>();

    public static NameValueUtils create() {
        return new NameValueUtils();
    }

    public static NameValueUtils init() {
        return new NameValueUtils();
    }

    public static NameValueUtils builder() {
        return new NameValueUtils();
    }

    public NameValueUtils append(String name, Object value) {
        list.add(new NameValuePair(name, value == null ? "" : String.valueOf(value)));
        return this;
    }

    public NameValueUtils add(String name, Object value) {
        return append(name, value);
    }

    public List<NameValuePair> build() {
        return list;
    }

    public List<NameValuePair> toList() {
        return list;
    }

    public List<NameValuePair> getList() {
        return list;
    }

    public static class NameValuePair implements Comparable<NameValuePair> {

        private String name;
        private String value;

        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        /** By name, then by value; used to put signed parameters in a fixed order. */
        @Override
        public int compareTo(NameValuePair other) {
            int byName = compare(name, other.name);
            return byName != 0 ? byName : compare(value, other.value);
        }

        private static int compare(String a, String b) {
            if (a == null) {
                return b == null ? 0 : -1;
            }
            return b == null ? 1 : a.compareTo(b);
        }

        @Override
        public String toString() {
            return name + "=" + value;
        }
    }
}
