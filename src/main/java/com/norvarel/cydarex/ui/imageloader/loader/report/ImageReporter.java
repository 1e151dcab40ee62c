package com.norvarel.cydarex.ui.imageloader.loader.report;

import android.util.Log;

import com.norvarel.cydarex.ui.imageloader.config.ImageLoadInfo;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Reports image loads and keeps the latest ones.
 */
public class ImageReporter {

    private static final String TAG = "ImageReporter";
    private static final int MAX_RECORDS = 50;
    private static final Deque<ImageLoadInfo> RECORDS = new ArrayDeque<>();

    public static void report(ImageLoadInfo info) {
        if (info == null) {
            return;
        }
        Log.d(TAG, "type=" + info.getReportType() + " status=" + info.getStatus() + " url=" + info.getUrl()
                + " cost=" + info.getCostTime() + " size=" + info.getFileSize()
                + " w=" + info.getWidth() + " h=" + info.getHeight()
                + (info.getErrorMessage() != null ? " error=" + info.getErrorMessage() : ""));
    }

    public static void record(ImageLoadInfo info) {
        if (info == null) {
            return;
        }
        synchronized (RECORDS) {
            if (RECORDS.size() >= MAX_RECORDS) {
                RECORDS.pollFirst();
            }
            RECORDS.addLast(info);
        }
    }
}
