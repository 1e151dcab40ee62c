/*
 * One position in an interceptor chain. proceed runs the interceptor at index with a new chain for
 * index + 1, so each interceptor reaches the next one through proceed. Once the configured
 * interceptors are used up, HttpInterceptor answers. Each step records its own time as a
 * tag_<name> extra.
 */
package com.zenlarex.cydarex.content.article.template;

import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;

public class RealChain implements Interceptor2.Chain {
    private Request2 request;
    private Interceptor2[] interceptors;
    private int index;
    /**
     * Time this step's proceed took, including every step after it; the step before subtracts it.
     */
    private long durationMs;

    public RealChain(Interceptor2[] interceptors, int index, Request2 request) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
    }


    @Override
    public Request2 request() {
        return request;
    }

    @Override
    public InterceptResult proceed(Request2 request) throws IOException {
        try {
            // After all configured interceptors, fall back to the HTTP interceptor
            if (index == interceptors.length) {
                long startAt = SystemClock.elapsedRealtime();
                // The HTTP step gets a chain one past the end, so a proceed call from it would
                // throw "no interceptor work".
                RealChain chain = new RealChain(interceptors, index + 1, request);
                InterceptResult intercept = InterceptorHolder.DEFAULT_INTERCEPTOR.intercept(chain, isMainThread());
                durationMs = SystemClock.elapsedRealtime() - startAt;
                intercept.putExtra("tag_" + InterceptorHolder.DEFAULT_INTERCEPTOR.getName(),
                        durationMs - chain.durationMs);
                return intercept;
            }
            if (index > interceptors.length) {
                throw new IOException("no interceptor work");
            }
            long startAt = SystemClock.elapsedRealtime();
            RealChain chain = new RealChain(interceptors, index + 1, request);
            Interceptor2 interceptor2 = interceptors[index];
            InterceptResult intercept = interceptor2.intercept(chain, isMainThread());
            durationMs = SystemClock.elapsedRealtime() - startAt;
            // This records time spent in this step only. If the step took 50 ms and the chain
            // after it took 30 ms, tag_<name> is 20. If the interceptor never called proceed,
            // chain.durationMs is 0 and the full time is recorded.
            intercept.putExtra("tag_" + interceptor2.getName(), durationMs - chain.durationMs);
            return intercept;
        } catch (IOException e) {
            throw e;
        } catch (Throwable e) {
            throw new IOException(e);
        }
    }

    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private static class InterceptorHolder {
        private static Interceptor2 DEFAULT_INTERCEPTOR = new HttpInterceptor();
    }
}
