/*
 * Finds a fragment of a requested type, looking at the fragment itself first and then at the inner
 * fragment of a plugin FragmentWrapper.
 */
package com.zenlarex.cydarex.content.feed.util;

import android.support.v4.app.Fragment;

import com.norvarel.cydarex.plugin.framework.runtime.fragment.FragmentWrapper;

public class FragmentUtil {

    /**
     * 判断指定 Fragment（或其包装的内部 Fragment）是否为某种 fragment 类型
     * 是则返回该 Fragment，否则返回 null
     */
    public static <T> T getFragmentOfType(Fragment fragment, Class<T> clz) {
        if (fragment == null || clz == null) {
            return null;
        }

        // isAssignableFrom accepts subclasses and implementations, so asking for an interface or a
        // base class also matches.
        if (clz.isAssignableFrom(fragment.getClass())) {
            return (T) fragment;
        }

        // Only one wrapper level is unwrapped; an inner fragment that is itself a wrapper is not
        // searched further.
        if (fragment instanceof FragmentWrapper) {
            Fragment innerFragment = ((FragmentWrapper) fragment).getInnerFragment();
            if (innerFragment != null && clz.isAssignableFrom(innerFragment.getClass())) {
                return (T) innerFragment;
            }
        }

        return null;
    }
}
