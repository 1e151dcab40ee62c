package com.norvarel.cydarex.ui.imageloader.config;

/**
 * Download progress of one image URL.
 */
public interface ProgressCallback {

    void onProgress(String url, long bytesRead, long totalBytes);
}
