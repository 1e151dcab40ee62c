/*
 * A Runnable that posts one error report's text as the request body to the URL in
 * ErrorReporter.lastError, with the given headers. It runs on the background executor, and its
 * callbacks and catch only build text, so an upload's outcome never reaches the reporting code.
 */
package com.sylelix.yodasdk.network;

import android.text.TextUtils;

import com.sylelix.yodasdk.utils.HttpUtil;

import java.util.Map;

final class UploadTask implements Runnable {

    final String json;
    final Map headers;

    UploadTask(String json, Map headers) {
        this.json = json;
        this.headers = headers;
    }

    @Override
    public void run() {
        try {
            // Empty text means nothing to send; null headers are passed on unchanged.
            if (TextUtils.isEmpty(this.json)) {
                return;
            }
            HttpRequest2 request = new HttpRequest2(
                    ErrorReporter.lastError, this.json.getBytes(), this.headers, new HttpUtil.Callback() {
                @Override
                public void onSuccess(String message) {
                    String logText = "exp SUCCESS--" + message;
                }

                @Override
                public void onFailure(String message) {
                    String logText = "exp FAILED--" + message;
                }
            });
            request.execute();
        } catch (Exception e) {
            String logText = "Upload error " + e;
        }
    }

}
