/*
 * Thread pool for web work that runs the newest queued task first. When the pool refuses a task,
 * it drops the oldest queued task instead of the new one. Tasks that implement RejectableTask are
 * told through onRejected when they are discarded. Threads come from a factory that names them and
 * lowers their priority.
 */
package com.norvarel.cydarex.content.article.template;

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
    public static final RejectedExecutionHandler rejectHandler = new QueueRetryHandler();

    public WebThreadPoolExecutor() {
        // Three core threads, at most five, and idle extra threads are kept for 30 s.
        // ThreadPoolExecutor adds threads past the core count only when the queue refuses a task,
        // and this queue holds up to Integer.MAX_VALUE tasks.
        this(3, 5, 30L, TimeUnit.SECONDS, Integer.MAX_VALUE);
    }

    public WebThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, int queueCapacity) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, new WebLinkedBlockingDeque(queueCapacity), new NamedThreadFactory(), rejectHandler);
    }

    public WebThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    // Takes and inserts at the head, so the newest task runs first.
    public static class WebLinkedBlockingDeque extends LinkedBlockingDeque<Runnable> {
        public WebLinkedBlockingDeque(int capacity) {
            super(capacity);
        }

        @Override
        public Runnable poll(long timeout, TimeUnit unit) throws InterruptedException {
            return super.pollFirst(timeout, unit);
        }

        @Override
        @NonNull
        public Runnable take() throws InterruptedException {
            return super.takeFirst();
        }

        @Override
        public boolean offer(Runnable runnable) {
            // Because insertion is at the head, the tail always holds the oldest waiting task, and
            // that is the task the rejection handler removes.
            return super.offerFirst(runnable);
        }

        @Override
        public boolean offer(Runnable runnable, long timeout, TimeUnit unit) throws InterruptedException {
            return super.offerFirst(runnable, timeout, unit);
        }
    }

    private static class QueueRetryHandler implements RejectedExecutionHandler {
        /**
         * Runs when the pool cannot accept a task, for example when the queue is full and every
         * thread is busy.
         */
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            if (App.debug) {
                Log.i("WebThreadPoolExecutor", "rejectedExecution: " + r);
            }
            try {
                BlockingQueue<Runnable> queue = executor.getQueue();
                Runnable dropped;
                if (queue instanceof LinkedBlockingDeque) {
                    // drop the oldest queued task to make room for the new one
                    LinkedBlockingDeque<Runnable> deque = (LinkedBlockingDeque) queue;
                    dropped = deque.pollLast();
                    // offer inserts at the head, so the new task is next to run. If it still does
                    // not fit, both the new task and the dropped one are notified.
                    if (!queue.offer(r)) {
                        if (r instanceof RejectableTask) {
                            ((RejectableTask) r).onRejected();
                        }
                    }
                } else {
                    // For any other queue nothing is removed, and the new task itself is the
                    // rejected one.
                    dropped = r;
                }

                // pollLast gives null on an empty deque, which fails the instanceof check, so no
                // callback runs.
                if (dropped instanceof RejectableTask) {
                    ((RejectableTask) dropped).onRejected();
                }
            } catch (Throwable throwable) {
                // Exceptions, including ones thrown by onRejected, are swallowed and logged only
                // in debug builds.
                if (App.debug) {
                    Log.e("WebThreadPoolExecutor", "rejectedExecution: ", throwable);
                }
            }
        }
    }

    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * Shared by all factories, so each factory gets its own pool number in thread names such
         * as "preloadFromJson-2-thread-1".
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        NamedThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            this.group = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = "preloadFromJson-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the platform default.
            Thread t = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }

            // Priority 3 is below Thread.NORM_PRIORITY (5), so these threads yield to
            // normal-priority work.
            if (t.getPriority() != 3) {
                t.setPriority(3);
            }

            return t;
        }
    }

    /**
     * A task submitted to this pool can implement this to learn that it was discarded.
     */
    public interface RejectableTask extends Runnable {
        void onRejected();
    }
}
