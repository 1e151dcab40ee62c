package com.norvarel.framework.ui.toast;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.norvarel.framework.core.common.App;

/**
 * Short toasts on the application context, from any thread. Empty messages show nothing.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final CharSequence message) {
        if (TextUtils.isEmpty(message) || App.get() == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.get(), message, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.get(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
