package com.norvarel.cydarex.bridge;

import android.content.Context;
import android.view.View;

/**
 * A bridge call's origin given as a view.
 */
public class IViewImpl implements IBridgeComponent.IView {
    private final View view;

    public IViewImpl(View view) {
        this.view = view;
    }

    @Override
    public Context getContext() {
        return view == null ? null : view.getContext();
    }

    @Override
    public View getView() {
        return view;
    }
}
