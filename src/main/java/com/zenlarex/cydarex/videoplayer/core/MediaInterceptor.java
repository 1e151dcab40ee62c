/*
 * Defines the boolean checks for a URI, an error code and a play request, plus an overlay
 * container.
 */
package com.zenlarex.cydarex.videoplayer.core;

import android.net.Uri;
import android.view.ViewGroup;

public interface MediaInterceptor {

    boolean shouldInterceptUri(Uri uri);

    boolean shouldInterceptCode(int errorCode);

    boolean shouldInterceptPlay(Uri uri);

    ViewGroup getOverlayContainer();

}
