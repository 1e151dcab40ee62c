// Stand-in for the innotech push SDK: push-server calls; the alias is kept locally and reported as set.
package com.innotech.innotechpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.innotech.innotechpush.callback.RequestCallback;

public class InnotechPushMethod {

    private static String alias;

    public static void setAlias(Context context, final String newAlias, final RequestCallback callback) {
        alias = newAlias;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(newAlias);
                }
            });
        }
    }

    public static String getAlias() {
        return alias;
    }
}
