/*
 * Dialog fragment base whose getTheme returns R.style.AppDialogTheme, giving subclasses that style
 * unless they override it.
 */
package com.zenlarex.cydarex.elder.base.ui;

import android.support.v4.app.DialogFragment;

import com.zenlarex.kuailaikan.news.R;

public class BaseDialogFragment extends DialogFragment {

    @Override
    public int getTheme() {
        return R.style.AppDialogTheme;
    }
}
