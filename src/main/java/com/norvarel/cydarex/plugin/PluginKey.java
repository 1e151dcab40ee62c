/*
 * Pairs a key string with a value string. Two instances are equal when both strings match.
 */
package com.norvarel.cydarex.plugin;

import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * This class represents a key used to locate a plugin in {@link com.norvarel.cydarex.plugin.framework.PluginRegistry}.
 */
public class PluginKey {

    private static final Object[] SIGNATURE_ARGS = new Object[] { "check", String.class };

    public String key;
    public String value;

    public PluginKey() {
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(@Nullable Object object) {
        if (object == null) {
            return false;
        }
        if (!(object instanceof PluginKey)) {
            return false;
        }
        PluginKey pluginKey = (PluginKey) object;
        // TextUtils.equals treats two nulls as equal, so keys whose key and value are both null
        // compare equal to each other.
        return TextUtils.equals(key, pluginKey.key) && TextUtils.equals(value, pluginKey.value);
    }

}
