package com.norvarel.framework.core.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared background pool for short tasks.
 */
public class ThreadPool {

    private static final int CORE_SIZE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors(), 4));

    public static final ExecutorService executor = newPool("qk-pool", CORE_SIZE);

    public static final ThreadPool INSTANCE = new ThreadPool();

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /** A fixed number of daemon threads over an unbounded queue; idle threads end after 30 s. */
    static ExecutorService newPool(final String name, int size) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
