/*
 * One link of the interceptor chain, pointing at the interceptor at index. proceed runs that
 * interceptor with a fresh link for index + 1. When index equals the array length it runs the
 * shared HttpInterceptor instead, and past that it fails. Each link records its total time, so the
 * caller can store the time spent in its interceptor alone under "tag_" plus the interceptor name.
 */
package com.norvarel.cydarex.content.article.template;

import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;

public class RealInterceptorChain implements Interceptor2.Chain {
    private Interceptor2[] interceptors;
    private int index;
    private TemplateRequest request;
    private long duration;

    public RealInterceptorChain(Interceptor2[] interceptors, int index, TemplateRequest request) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
    }

    @Override
    public TemplateRequest request() {
        return request;
    }

    @Override
    public TemplateResponse proceed(TemplateRequest request) throws IOException {
        try {
            if (index == interceptors.length) {
                long start = SystemClock.elapsedRealtime();
                RealInterceptorChain next = new RealInterceptorChain(interceptors, index + 1, request);
                TemplateResponse resp = LazyHolder.instance.intercept(next, isMainThread());
                duration = SystemClock.elapsedRealtime() - start;
                // Own time excludes nested links: 120 ms here with 80 ms in next gives 40.
                // next.duration stays 0 if next was never proceeded.
                long duractionInterceptor = duration - next.duration;
                resp.putExtra("tag_" + LazyHolder.instance.getName(), duractionInterceptor);
                return resp;
            } else if (index > interceptors.length) {
                throw new IOException("no interceptor work");
            }
            long start = SystemClock.elapsedRealtime();
            RealInterceptorChain next = new RealInterceptorChain(interceptors, index + 1, request);
            Interceptor2 current = interceptors[index];
            TemplateResponse resp = current.intercept(next, isMainThread());
            duration = SystemClock.elapsedRealtime() - start;
            long duractionInterceptor = duration - next.duration;
            resp.putExtra("tag_" + current.getName(), duractionInterceptor);
            return resp;
        } catch (IOException ioException) {
            throw ioException;
        } catch (Throwable e) {
            throw new IOException(e);
        }
    }

    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Created on first use of the holder, and one instance serves every chain.
     */
    private static class LazyHolder {
        private static Interceptor2 instance = new HttpInterceptor();
    }
}
