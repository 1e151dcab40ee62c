/*
 * Sends a blocking JSON POST and returns the response body as one string, while also reporting the
 * outcome through the main-looper handler. A success callback is posted only when no step failed.
 * Each failure, including failures while closing streams, posts its own onFailure, so one call can
 * produce several failure callbacks.
 */
package com.sylelix.yodasdk.utils;

import android.os.Handler;

import com.sylelix.yodasdk.request.RequestSender;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtil {

    /**
     * Created when the class loads, so RequestSender.appContext must already be set before
     * HttpUtil is first used.
     */
    private static Handler mainHandler = new Handler(RequestSender.appContext.getMainLooper());

    public interface Callback {
        void onSuccess(String result);

        void onFailure(String exception);
    }

    public static String post(String uri, byte[] array, Map<String, String> header, Callback callback) {
        HttpURLConnection connection = null;
        StringBuilder result = new StringBuilder();
        DataOutputStream buffWriter = null;
        BufferedReader buffReader = null;
        boolean isError = false;
        try {
            // Applies separately to connecting and to each read, so a slow call can take longer
            // than 3000 ms in total.
            int timeOut = 3000;
            URL url = new URL(uri);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("charset", "utf-8");
            // Caller headers are set after the defaults, so a key such as Content-Type replaces
            // the default value.
            if (header != null && header.size() > 0) {
                for (String key : header.keySet()) {
                    connection.setRequestProperty(key, header.get(key));
                }
            }
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setReadTimeout(timeOut);
            connection.setConnectTimeout(timeOut);
            // A null or empty array results in a zero-length body being sent.
            byte[] temp = new byte[0];
            if (array != null && array.length > 0) {
                temp = array;
            }
            buffWriter = new DataOutputStream(connection.getOutputStream());
            buffWriter.write(temp);
            buffWriter.flush();
            // An error status makes getInputStream throw, which sends the call down the failure
            // path.
            buffReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            // readLine strips line breaks, so a multi-line body is joined with no separators.
            while ((line = buffReader.readLine()) != null) {
                result.append(line);
            }
        } catch (Exception e) {
            isError = true;
            // result keeps whatever was read before the exception and is still returned below.
            postFailure(e.toString(), callback);
        } finally {
            if (buffWriter != null) {
                try {
                    buffWriter.close();
                } catch (IOException e) {
                    // A close failure marks the call as failed even if the full body was already
                    // read.
                    isError = true;
                    postFailure(e.toString(), callback);
                }
            }
            if (buffReader != null) {
                try {
                    buffReader.close();
                } catch (IOException e) {
                    isError = true;
                    postFailure(e.toString(), callback);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (!isError) {
            mainHandler.post(new CallbackRunnable(callback, result.toString()));
        }

        // Returned whether or not the call failed, so an empty string can mean either an empty
        // body or an early failure.
        return result.toString();
    }

    private static void postFailure(String message, Callback callback) {
        // With a null callback the posted task still runs but does nothing.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != callback)
                    callback.onFailure(message);
            }
        });
    }
}
