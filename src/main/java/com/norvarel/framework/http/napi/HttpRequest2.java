package com.norvarel.framework.http.napi;

/**
 * Handle of an asynchronous request.
 */
public interface HttpRequest2 {

    HttpRequest request();

    /**
     * The response once it has arrived, else null.
     */
    HttpResponse response();

    HttpJournal journal();

    boolean isRunning();

    boolean isCanceled();

    /**
     * Cancels the request; the handler gets onCancel instead of a result.
     */
    void abort();
}
