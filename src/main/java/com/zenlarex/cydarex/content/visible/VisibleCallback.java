package com.zenlarex.cydarex.content.visible;

import android.support.annotation.NonNull;

/**
 * A page that reports its visibility state.
 */
public interface VisibleCallback {

    @NonNull
    VisibleState getVisibleState();
}
