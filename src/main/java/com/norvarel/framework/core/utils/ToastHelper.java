package com.norvarel.framework.core.utils;

import com.norvarel.framework.ui.toast.ToastUtils;

/**
 * Short toasts on the application context (see ToastUtils).
 */
public class ToastHelper {

    public static void show(String message) {
        ToastUtils.show(message);
    }
}
