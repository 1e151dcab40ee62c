/*
 * Hands a response body to a callback's onSuccess when run on the main looper, doing nothing if
 * the callback is null.
 */
package com.sylelix.yodasdk.utils;

final class CallbackRunnable implements Runnable {
    final HttpUtil.Callback callback;
    final String message;

    CallbackRunnable(HttpUtil.Callback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        if (null != callback)
            callback.onSuccess(message);
    }
}
