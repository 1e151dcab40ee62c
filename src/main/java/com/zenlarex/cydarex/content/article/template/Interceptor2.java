/*
 * One step of a request chain: intercept either answers the request itself or calls chain.proceed
 * to run the next step. getName supplies the key for its timing extra.
 */
package com.zenlarex.cydarex.content.article.template;

import java.io.IOException;

public interface Interceptor2 {
    interface Chain {
        Request2 request();
        InterceptResult proceed(Request2 request) throws IOException;
    }
    InterceptResult intercept(Chain chain, boolean isMainThread) throws IOException;
    String getName();
}
