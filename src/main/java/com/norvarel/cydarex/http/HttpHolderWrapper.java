/*
 * Stands in for an HTTP request before the real one exists, so callers can hold, query and abort
 * it early. setBase and abort share one lock, so an abort that comes before setBase is replayed on
 * the base when it arrives, and one that comes after aborts the base directly. Until a base is
 * set, request, response and journal return null.
 */
package com.norvarel.cydarex.http;

import com.norvarel.framework.http.napi.HttpJournal;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequest2;
import com.norvarel.framework.http.napi.HttpResponse;

public class HttpHolderWrapper implements HttpRequest2 {

    private HttpRequest2 base;

    private volatile boolean canceled;

    private boolean running;

    public synchronized void setBase(HttpRequest2 base) {
        this.base = base;
        if (this.canceled && base != null) {
            base.abort();
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public HttpRequest request() {
        return this.base == null ? null : this.base.request();
    }

    @Override
    public HttpResponse response() {
        return this.base == null ? null : this.base.response();
    }

    @Override
    public HttpJournal journal() {
        return this.base == null ? null : this.base.journal();
    }

    @Override
    public boolean isRunning() {
        // With no base yet, the result is just the flag set by setRunning.
        return running && (base == null || base.isRunning());
    }

    @Override
    public boolean isCanceled() {
        return canceled || (base != null && base.isCanceled());
    }

    @Override
    public synchronized void abort() {
        if (this.base != null) {
            this.base.abort();
        }
        canceled = true;
    }
}
