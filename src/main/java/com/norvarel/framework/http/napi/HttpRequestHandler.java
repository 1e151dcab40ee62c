package com.norvarel.framework.http.napi;

import android.support.annotation.Nullable;

/**
 * Receives the outcome of an asynchronous napi request.
 * dispatchResponse runs on the request thread and turns the response into T; the other callbacks
 * run on the main thread, or on the request thread for a {@link Background} handler.
 * Exactly one of onSuccess, onFailed, onCancel is called.
 */
public interface HttpRequestHandler<T> {

    T dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable;

    void onSuccess(@Nullable HttpRequest request, int statusCode, T data);

    /**
     * Transport failure, or dispatchResponse threw.
     */
    void onFailed(@Nullable HttpRequest request, String message, Throwable throwable);

    void onCancel(@Nullable HttpRequest request);

    void onUploadProgress(@Nullable HttpRequest request, long progress, long total);

    default void onDownloadProgress(@Nullable HttpRequest request, long progress, long total) {
    }

    /**
     * Result hook of callback-style handlers (see support.BreakPointFile); napi itself only calls
     * the methods above.
     */
    default void onResponse(T data, int id) {
    }

    /**
     * Marker: deliver the callbacks on the request thread instead of the main thread.
     */
    interface Background {
    }

    /**
     * Handler with empty progress and cancel callbacks.
     */
    abstract class DefaultHttpRequestHandler<T> implements HttpRequestHandler<T> {

        @Override
        public void onCancel(@Nullable HttpRequest request) {
        }

        @Override
        public void onUploadProgress(@Nullable HttpRequest request, long progress, long total) {
        }

        @Override
        public void onDownloadProgress(@Nullable HttpRequest request, long progress, long total) {
        }
    }
}
