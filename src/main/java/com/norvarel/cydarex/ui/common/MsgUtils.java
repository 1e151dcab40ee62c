package com.norvarel.cydarex.ui.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * Short messages to the user, shown as toasts on the main thread.
 */
public class MsgUtils {

    public enum Type {
        SUCCESS, WARNING, ERROR
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, String msg) {
        show(context, msg, Type.SUCCESS);
    }

    public static void showToast(Context context, String msg, Type type) {
        show(context, msg, type);
    }

    public static void show(final Context context, final String msg, final Type type) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Errors stay longer on screen than other messages.
        final int duration = type == Type.ERROR ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), msg, duration).show();
            }
        });
    }

    public static void showMsg(Context context, String msg) {
        show(context, msg, Type.SUCCESS);
    }

    /** Title and message in one toast, the title on the first line. */
    public static void showMsg(Context context, String title, String msg) {
        if (TextUtils.isEmpty(title)) {
            show(context, msg, Type.SUCCESS);
        } else if (TextUtils.isEmpty(msg)) {
            show(context, title, Type.SUCCESS);
        } else {
            show(context, title + "\n" + msg, Type.SUCCESS);
        }
    }

    public static void showMessage(Context context, String title, String msg) {
        showMsg(context, title, msg);
    }

    /** A coin reward message: the text followed by the coins earned. */
    public static void showCoinTips(Context context, String msg, String coins) {
        if (TextUtils.isEmpty(coins)) {
            show(context, msg, Type.SUCCESS);
        } else {
            show(context, (msg == null ? "" : msg) + " +" + coins, Type.SUCCESS);
        }
    }

    public static void showCoinTips(Context context, String msg, int coins) {
        showCoinTips(context, msg, coins > 0 ? String.valueOf(coins) : null);
    }

    /** Shows the view as a toast for about durationMs, at the given gravity and offset. */
    public static void showCustomToast(final Context context, final View view, final int durationMs,
                                       final int gravity, final int xOffset, final int yOffset) {
        if (context == null || view == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(context.getApplicationContext());
                toast.setView(view);
                toast.setDuration(durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.setGravity(gravity, xOffset, yOffset);
                toast.show();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
