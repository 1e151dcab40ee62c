package android.viewbinding;

import android.view.View;

/**
 * The view-binding interface the data-binding runtime expects (the Gradle plugin generates it
 * elsewhere; this build has no binding compiler).
 */
public interface ViewBinding {
    View getRoot();
}
