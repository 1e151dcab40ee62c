package com.norvarel.cydarex.ui.imageloader.config;

/**
 * Result of one image load.
 */
public interface ImageLoadListener {

    void onSuccess();

    void onFailed(String msg);
}
