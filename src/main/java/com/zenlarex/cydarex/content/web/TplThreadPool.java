/*
 * Provides one shared pool of at most ten threads for content template work, with named,
 * non-daemon, low-priority threads. The pool is built lazily through a holder class on the first
 * getInstance call, and every thread comes from TplThreadFactory.
 */
package com.zenlarex.cydarex.content.web;

import com.zenlarex.cydarex.content.article.template.WebThreadPoolExecutor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @desc: 自定义线程池
 */
public class TplThreadPool extends WebThreadPoolExecutor {

    /**
     * A core size of 0 with a five-minute keep-alive lets every thread exit when idle. At most ten
     * threads run, and the deque is created with 10 as its argument.
     */
    private TplThreadPool() {
        // 默认情况下，此线程池会控制在10个线程执行任务
        super(0, 10, 5, TimeUnit.MINUTES,
                new WebThreadPoolExecutor.WebLinkedBlockingDeque(10),
                new TplThreadFactory(),
                DEFAULT_HANDLER);
    }

    public static TplThreadPool getInstance() {
        return TplThreadPool.InstanceHolder.INSTANCE;
    }

    //---------------------------------------------------------------------------------------------

    /**
     * InstanceHolder 单利，保证获取单例时的线程安全
     */
    private static class InstanceHolder {
        /**
         * The JVM initializes the holder class once, under its class-init lock, so the first
         * getInstance creates the pool exactly once.
         */
        private static TplThreadPool INSTANCE = new TplThreadPool();
    }

    /**
     * 线程工厂
     */
    private static class TplThreadFactory implements ThreadFactory {

        /**
         * poolNumber is static, so each factory gets its own number, while threadNumber counts
         * within one factory. Names come out as qtt_content_tpl-1-thread-1, then -thread-2, and so
         * on.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup threadGroup;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        TplThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            // Threads join the security manager's group when one is installed, and the creating
            // thread's group otherwise.
            threadGroup = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "qtt_content_tpl"
                    + "-" + poolNumber.getAndIncrement()
                    + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(threadGroup, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // New threads inherit daemon state and priority from the creating thread, so both are
            // reset: non-daemon, with priority 3, below the normal 5. A stack size of 0 leaves the
            // VM default.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != 3)
                t.setPriority(3);
            return t;
        }
    }

}
