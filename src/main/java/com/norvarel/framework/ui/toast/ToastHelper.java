package com.norvarel.framework.ui.toast;

/**
 * Short toasts on the application context (see ToastUtils).
 */
public class ToastHelper {

    public static void show(CharSequence message) {
        ToastUtils.show(message);
    }
}
