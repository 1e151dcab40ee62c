/*
 * Builds thread pools whose threads have readable names. newExecutor keeps idle non-core threads
 * for 60 seconds, queues at most 128 tasks and uses CallerRunsPolicy. Once the queue and max
 * threads are full, the submitting thread runs the task itself. Threads come from
 * NamedThreadFactory, which names them from threadName(tag), a per-factory pool number and a
 * per-pool counter.
 */
package com.norvarel.cydarex.ad.feeds.threadFactory;

import android.support.annotation.NonNull;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolFactory {

    public static Thread createThread(
            ThreadGroup group,
            Runnable task,
            String name,
            long stackSize) {
        return new Thread(group, task, name, stackSize);
    }

    public static ThreadPoolExecutor newExecutor(int core, int max, String tag) {
        Log.i("ThreadPoolFactory", "newThreadPoolExecutor - " + tag);
        return new ThreadPoolExecutor(core, max,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(128),
                new NamedThreadFactory(threadName(tag)),
                new ThreadPoolExecutor.CallerRunsPolicy());
    }

    public static String threadName(String name) {
        return "cpc/sdk-bizad" + "-" + name;
    }

    /**
     * 自定义ThreadFactory
     */
    static class NamedThreadFactory implements ThreadFactory {

        private static final AtomicInteger poolNumber = new AtomicInteger(1);

        private final ThreadGroup group;

        private final AtomicInteger threadNumber = new AtomicInteger(1);

        private final String namePrefix;

        public NamedThreadFactory(String prefix) {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :   Thread.currentThread().getThreadGroup();
            // If it is the first factory built, tag "img" gives threads named
            // cpc/sdk-bizad-img1-thread-1, then cpc/sdk-bizad-img1-thread-2.
            namePrefix = prefix + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            // Stack size 0 lets the VM choose its default.
            Thread t = createThread(group, r, namePrefix + threadNumber.getAndIncrement(),  0);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset to non-daemon and normal priority.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }

}
