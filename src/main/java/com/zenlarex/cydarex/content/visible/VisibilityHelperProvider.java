/*
 * Lets a fragment expose its helper so parent helpers can cascade dispatches.
 */
package com.zenlarex.cydarex.content.visible;

import android.support.annotation.NonNull;

public interface VisibilityHelperProvider {

    @NonNull
    BaseVisibilityHelper getVisibilityHelper();
}
