package com.norvarel.cydarex.mvp.base;

import android.content.Context;

/**
 * A view of the MVP pattern, driven by presenter P.
 */
public interface BaseView<P> {

    Context getContext();
}
