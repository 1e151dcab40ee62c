/*
 * Thread pool for preload work. Its queue runs the newest task first, and its rejection handler
 * makes room by dropping the task that has waited longest. Tasks that implement FallbackRunnable
 * are told through onRejected when they are dropped or refused. The default constructor uses 3
 * core threads, 5 maximum threads, a 30 s keep-alive and a queue bounded at Integer.MAX_VALUE.
 */
package com.zenlarex.cydarex.content.article.template;

import android.support.annotation.NonNull;
import android.util.Log;

import com.norvarel.framework.core.common.App;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class WebThreadPoolExecutor extends ThreadPoolExecutor {
    /**
     * Shared by every instance built through the queueCapacity constructor; it holds no state.
     */
    public static final RejectedExecutionHandler DEFAULT_HANDLER = new RetryRejectedExecutionHandler();

    public WebThreadPoolExecutor() {
        // ThreadPoolExecutor adds threads beyond the core count only when the queue refuses a
        // task. With this queue, the pool stays at 3 threads, and rejection needs either
        // Integer.MAX_VALUE queued tasks or a shut-down executor.
        this(3, 5, 30, TimeUnit.SECONDS, Integer.MAX_VALUE);
    }

    public WebThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, int queueCapacity) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, new WebLinkedBlockingDeque(queueCapacity),
                new NamedThreadFactory(), DEFAULT_HANDLER);
    }

    public WebThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    /**
     * Drops the oldest queued task to make room for the rejected one and notifies
     * whichever task was dropped.
     */
    private static class RetryRejectedExecutionHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            if (App.debug) {
                Log.i("WebThreadPoolExecutor", "rejectedExecution: " + r);
            }
            try {
            BlockingQueue<Runnable> queue = executor.getQueue();
            Runnable task = r;
            if (queue instanceof LinkedBlockingDeque) {
                // Because offer inserts at the head, the tail holds the task that has been queued
                // longest; pollLast returns null when the queue is empty.
                Runnable discard = ((LinkedBlockingDeque<Runnable>)queue).pollLast();
                // If the new task still cannot be queued, it is notified itself, and then the
                // polled task is notified as well.
                if (!queue.offer(task)) {
                    if (task instanceof FallbackRunnable) {
                        ((FallbackRunnable)task).onRejected();
                    }
                }
                // For other queue types nothing is dropped, and the rejected task itself is
                // notified below.
                task = discard;
            }
            // A null discard (from an empty queue) fails instanceof, so no call is made.
            if (task instanceof FallbackRunnable) {
                ((FallbackRunnable)task).onRejected();
            }
            } catch (Throwable e) {
                if (App.debug) {
                    Log.e("WebThreadPoolExecutor", "rejectedExecution: ", e);
                }
            }
        }
    }

    /**
     * Creates non-daemon threads for the preload pool.
     */
    public static class NamedThreadFactory implements ThreadFactory {

        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        NamedThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            // Threads join the security manager's group when one is installed, otherwise the
            // creating thread's group.
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            // Names look like preloadFromJson-1-thread-1: the pool number rises with each factory,
            // the thread number with each thread.
            namePrefix = "preloadFromJson-" + POOL_NUMBER.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 lets the VM choose its default.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset here; priority 3 is below Thread.NORM_PRIORITY (5).
            if (t.isDaemon()) {
                t.setDaemon(false);
            }

            if (t.getPriority() != 3) {
                t.setPriority(3);
            }

            return t;
        }
    }

    /**
     * Task that needs to know when the pool drops or refuses it; onRejected runs on the thread
     * that called execute.
     */
    public interface FallbackRunnable extends Runnable {
        void onRejected();
    }

    /**
     * Deque that inserts and takes at the head, so the newest task runs first.
     */
    public static class WebLinkedBlockingDeque extends LinkedBlockingDeque {
        public WebLinkedBlockingDeque(int capacity) {
            super(capacity);
        }

        public Runnable pollFirstTimed(long timeout, TimeUnit unit) throws InterruptedException {
            return (Runnable) super.pollFirst(timeout, unit);
        }

        @NonNull
        public Runnable takeFirstTask() throws InterruptedException {
            return (Runnable) super.takeFirst();
        }


        public boolean offerFirstTask(Runnable e) {
            return super.offerFirst(e);
        }

        public boolean offerFirstTimed(Runnable e, long timeout, TimeUnit unit) throws InterruptedException {
            return super.offerFirst(e, timeout, unit);
        }

        /**
         * ThreadPoolExecutor.execute calls offer, so every submitted task goes to the head.
         */
        @Override
        public boolean offer(Object e) {
            return offerFirstTask((Runnable) e);
        }

        @Override
        public boolean offer(Object e, long timeout, TimeUnit unit) throws InterruptedException {
            return offerFirstTimed((Runnable) e, timeout, unit);
        }

        /**
         * Idle workers above the core count wait here with the keep-alive timeout; core workers
         * block in take.
         */
        @Override
        public Object poll(long timeout, TimeUnit unit) throws InterruptedException {
            return pollFirstTimed(timeout, unit);
        }

        @NonNull
        @Override
        public Object take() throws InterruptedException {
            return takeFirstTask();
        }
    }
}
