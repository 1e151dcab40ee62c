package com.zenlarex.allspark.takara.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Checks the update endpoint ({"code":0,"data":{"has_update":0|1,"version":..,"download_url":..}}).
 * An available update is opened in the system viewer; every outcome goes to the upgrade listener.
 */
public class AppUpdater {

    public interface UpgradeListener {
        void onSuccess(Map<String, Object> map);

        void onFail(Map<String, Object> map);

        void onInstall(Map<String, Object> map);
    }

    private static UpgradeListener upgradeListener;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AppUpdater(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void setUpgradeListener(UpgradeListener listener) {
        upgradeListener = listener;
    }

    /**
     * @param manual a user-started check: "no update" is then shown as a toast
     * @param silent an available update is only reported, not opened
     */
    public void checkUpdate(final Activity activity, final String url, final Map<String, ?> params,
                            final boolean manual, final boolean silent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, Object> info = new HashMap<>();
                info.put("url", url);
                try {
                    HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
                    if (params != null) {
                        for (Map.Entry<String, ?> e : params.entrySet()) {
                            builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                        }
                    }
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(builder.build()).build()).execute();
                    JSONObject json = new JSONObject(response.body().string());
                    JSONObject data = json.optJSONObject("data");
                    if (json.optInt("code", -1) != 0 || data == null) {
                        info.put("code", json.optInt("code", -1));
                        post(false, info, null, manual, silent);
                        return;
                    }
                    info.put("has_update", data.optInt("has_update"));
                    info.put("version", data.optString("version"));
                    post(true, info, data.optInt("has_update") == 1 ? data.optString("download_url") : null, manual, silent);
                } catch (Exception e) {
                    info.put("error", String.valueOf(e.getMessage()));
                    post(false, info, null, manual, silent);
                }
            }
        }).start();
    }

    private void post(final boolean ok, final Map<String, Object> info, final String downloadUrl,
                      final boolean manual, final boolean silent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UpgradeListener listener = upgradeListener;
                if (!ok) {
                    if (listener != null) {
                        listener.onFail(info);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onSuccess(info);
                }
                if (downloadUrl == null) {
                    if (manual) {
                        Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                } else if (!silent && !TextUtils.isEmpty(downloadUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    if (listener != null) {
                        listener.onInstall(info);
                    }
                }
            }
        });
    }
}
