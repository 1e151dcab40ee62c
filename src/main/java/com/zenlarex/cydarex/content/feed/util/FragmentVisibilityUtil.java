/*
 * Reads a fragment's userVisibleHint straight from the support Fragment's private field via
 * reflection, caching the Field in a static, and falls back to getUserVisibleHint when reflection
 * fails.
 */
package com.zenlarex.cydarex.content.feed.util;

import android.support.v4.app.Fragment;

import java.lang.reflect.Field;

public class FragmentVisibilityUtil {

    private static Field userVisibleHintField;

    /**
     * 获取实时的 fragment visibility
     */
    public static boolean isUserVisible(Fragment fragment) {
        // A null fragment counts as not visible.
        if (fragment == null) {
            return false;
        }

        // 利用反射来获取最新属性
        try {
            // The field is looked up once and reused; if the lookup throws, the cache stays null
            // and the next call tries again.
            if (userVisibleHintField == null) {
                userVisibleHintField = Fragment.class.getDeclaredField("mUserVisibleHint");
                if (userVisibleHintField != null && !userVisibleHintField.isAccessible()) {
                    userVisibleHintField.setAccessible(true);
                }
            }

            if (userVisibleHintField != null) {
                return (boolean) userVisibleHintField.get(fragment);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return fragment.getUserVisibleHint();
    }

}
