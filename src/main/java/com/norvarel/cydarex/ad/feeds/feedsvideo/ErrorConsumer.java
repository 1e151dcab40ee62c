/*
 * Shared stateless RxJava error consumer: it casts each received object to Throwable and logs the
 * message at debug level after a fixed prefix.
 */
package com.norvarel.cydarex.ad.feeds.feedsvideo;

import com.norvarel.framework.core.log.CoreLogger;

import io.reactivex.functions.Consumer;

final class ErrorConsumer implements Consumer {

    private static final ErrorConsumer INSTANCE = new ErrorConsumer();

    private ErrorConsumer() {}

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) throws Exception {
        CoreLogger.d("7067108 " + ((Throwable) o).getMessage());
    }
}
