/*
 * Forwards each click to the fragment's clickListener field. The field is read at click time, so a
 * later assignment takes effect, and a null field makes the click do nothing.
 */
package com.norvarel.cydarex.ad.adservice;

import android.view.View;

final class AdClickListener implements View.OnClickListener {
    private final PhotoViewAdFragment fragment;

    private AdClickListener(PhotoViewAdFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(PhotoViewAdFragment fragment) {
        return new AdClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        if (fragment.clickListener != null) {
            fragment.clickListener.onClick(v);
        }
    }
}
