package com.norvarel.cydarex.http.file;

/**
 * Download progress: the fraction done (0..1) and the total size in bytes.
 */
public interface ProgressListener {

    void onProgress(float progress, long total);
}
