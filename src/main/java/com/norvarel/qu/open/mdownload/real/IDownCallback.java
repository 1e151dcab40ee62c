package com.norvarel.qu.open.mdownload.real;

/**
 * Progress of a QDown download; called on the download thread.
 */
public interface IDownCallback {
    void onStart(String key);

    void onProgress(long now, long total);

    void onFailed(Throwable throwable);

    void onSuccess(String filepath);
}
