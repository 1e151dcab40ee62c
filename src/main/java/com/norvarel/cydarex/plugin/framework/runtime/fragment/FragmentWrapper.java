package com.norvarel.cydarex.plugin.framework.runtime.fragment;

import android.support.v4.app.Fragment;

/**
 * A fragment the plugin runtime puts around a plugin's fragment.
 */
public class FragmentWrapper extends PluginV4Fragment {
    private Fragment innerFragment;

    public void setInnerFragment(Fragment fragment) {
        innerFragment = fragment;
    }

    public Fragment getInnerFragment() {
        return innerFragment;
    }

    public Fragment getWrappedFragment() {
        return innerFragment;
    }

    /** The innermost fragment, unwrapping nested wrappers. */
    public Fragment getRealFragment() {
        return innerFragment instanceof FragmentWrapper
                ? ((FragmentWrapper) innerFragment).getRealFragment() : innerFragment;
    }
}
