package io.reactivex.internal.util;

import java.util.concurrent.CountDownLatch;

/** Single-count latch released on completion or on an error, which is kept in {@link #a}. */
public final class d extends CountDownLatch implements io.reactivex.functions.Action, io.reactivex.functions.Consumer {
    public Throwable a;

    public d() {
        super(1);
    }

    @Override
    public final void accept(Object value) throws Exception {
        // A value that is not a Throwable throws ClassCastException.
        a((Throwable) value);
    }

    @Override
    public final void run() {
        countDown();
    }

    public final void a(Throwable throwable) {
        // Stored before countDown so a thread returning from await sees it.
        this.a = throwable;
        countDown();
    }
}
