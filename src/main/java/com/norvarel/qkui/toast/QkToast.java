/*
 * Shows a long-duration toast that holds either an inflated text layout or a caller's view, from
 * any thread. The static show methods switch to the main looper when needed, build a fresh
 * instance through ToastBuilder and call showToast. A static weak reference to the last shown
 * toast lets each new one cancel the one before it, and each instance hides itself after 2 seconds
 * through its own handler. A null context, a finishing or destroyed activity, and a toast with
 * neither text nor view are refused, with a log entry for the null context and the empty content.
 */
package com.norvarel.qkui.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.norvarel.qkui.R;
import com.norvarel.qkui.view.QkTextView;

import java.lang.ref.WeakReference;

/**
 * toast
 */
public class QkToast {

    private String message;
    /**
     * Taken from the builder's offset, which defaults to -1; showToast turns -1 into
     * Gravity.CENTER.
     */
    private int gravity;
    private View customView;

    /**
     * toat 定时隐藏
     */
    private Handler handler = new Handler();

    /**
     * Created anew on each showToast call; dismiss cancels it.
     */
    private Toast toast;

    /**
     * Weak, so a finished toast can be collected; showToast reads it to cancel the previous
     * instance.
     */
    private static WeakReference<QkToast> lastToast;

    public QkToast(ToastBuilder builder) {
        message = builder.getText();
        gravity = builder.getOffset();
        customView = builder.getView();
    }

    private static ToastBuilder createBuilder() {
        return new ToastBuilder();
    }

    /**
     * Posted with a 2000 ms delay by showToast; it runs dismiss to cancel the toast.
     */
    private Runnable hideRunnable = new Runnable() {
        public void run() {
            dismiss();
        }
    };

    /**
     * Off the main thread, the build and show are posted to the main looper, so the Toast and the
     * per-instance Handler are created on that thread.
     */
    public static void show(final Context context, final String text) {
        if (context == null) {
            Log.e("QkToast", "context can not be null");
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    createBuilder().setText(text).build().showToast(context);
                }
            });
        } else {
            createBuilder().setText(text).build().showToast(context);
        }
    }

    /**
     * Uses the same threading as the text variant; a null view is logged and nothing is shown.
     */
    public static void show(final Context context, final View customView) {
        if (context == null) {
            Log.e("QkToast", "context can not be null");
            return;
        }
        if (customView == null) {
            Log.e("QkToast", "view must be not null");
            return;
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    createBuilder().setView(customView).build().showToast(context);
                }
            });
        } else {
            createBuilder().setView(customView).build().showToast(context);
        }

    }

    private void showToast(Context context) {
        if (context == null) {
            Log.e("QkToast", "context can not be null");
            return;
        }
        if (TextUtils.isEmpty(message) && customView == null) {
            Log.e("QkToast", "content can not be null or \"\"");
            return;
        }
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        if (contextWeakReference.get() == null) {
            return;
        }
        // Activities that are finishing, or destroyed on API 17 and above, get no toast.
        if (contextWeakReference.get() instanceof Activity) {
            Activity activity = (Activity) contextWeakReference.get();
            if (activity.isFinishing()) { //activity已经结束
                return;
            }
            if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                return;
            }
        }
        View rootView = customView;
        try {
            // Without a custom view, the text layout is inflated and its title view receives the
            // message.
            if (rootView == null && contextWeakReference.get() != null) {
                rootView = LayoutInflater.from(contextWeakReference.get()).inflate(R.layout.qkui_toast_text, null);
                QkTextView qkTextView = (QkTextView) rootView.findViewById(R.id.title);
                qkTextView.setText(message);
            }
            // Only a different instance is cancelled. For example, while toast A shows, showing B
            // cancels A and removes A's pending hide, then B becomes the last toast.
            QkToast last = lastToast == null ? null : lastToast.get();
            if (last != null && last != this) {
                last.dismiss();
            }
            lastToast = new WeakReference<>(this);
            toast = new Toast(contextWeakReference.get());
            toast.setDuration(Toast.LENGTH_LONG);
            // -1 becomes Gravity.CENTER; any other value is used as the gravity as given.
            gravity = gravity == -1 ? Gravity.CENTER : gravity;
            toast.setGravity(gravity, 0, 0);
            toast.setView(rootView);
            toast.show();
            handler.removeCallbacks(hideRunnable);//防止多次点击时重复延时隐藏，自动隐藏时间2s
            // Cancels the toast after 2000 ms, well before LENGTH_LONG would expire.
            handler.postDelayed(hideRunnable, 2000);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("QkToast", "toast error:" + e);
        }

    }

    private void dismiss() {
        if (toast != null) {
            toast.cancel();
        }
        if (hideRunnable == null || handler == null) {
            return;
        }
        // Removing the pending hide keeps a toast that is already dismissed from running dismiss
        // again later.
        handler.removeCallbacks(hideRunnable);
    }

    /**
     * Collects the text or view for a QkToast; the QkToast constructor reads getOffset as the
     * gravity, which defaults to -1.
     */
    private static class ToastBuilder {
        private String text;
        private int gravity = -1;
        private int offset = -1;
        private View view;

        public ToastBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public ToastBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public String getText() {
            return text;
        }

        public int getOffset() {
            return offset;
        }

        public View getView() {
            return view;
        }

        public QkToast build() {
            return new QkToast(this);
        }
    }
}
