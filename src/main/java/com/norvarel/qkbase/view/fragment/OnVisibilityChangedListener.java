package com.norvarel.qkbase.view.fragment;

/**
 * Told when a BaseFragment becomes shown to or hidden from the user.
 */
public interface OnVisibilityChangedListener {
    void onVisibilityChanged(BaseFragment fragment, boolean visible);
}
