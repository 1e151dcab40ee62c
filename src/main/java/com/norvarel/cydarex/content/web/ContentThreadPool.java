/*
 * Provides one lazily created, shared executor for content work. It is built on
 * WebThreadPoolExecutor with zero core threads, at most ten threads, a five-minute idle timeout
 * and a WebLinkedBlockingDeque constructed with 10. Its factory makes non-daemon threads at
 * priority 3, each with a sequentially numbered name.
 */
package com.norvarel.cydarex.content.web;

import com.norvarel.cydarex.content.article.template.WebThreadPoolExecutor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ContentThreadPool extends WebThreadPoolExecutor {

    private ContentThreadPool() {
        super(0, 10, 5, TimeUnit.MINUTES, new WebLinkedBlockingDeque(10), new TemplateThreadFactory(), rejectHandler);
    }

    public static ContentThreadPool getInstance() {
        // The holder class is initialised on first access, so the pool is created on the first
        // getInstance call; JVM class initialisation ensures a single instance across threads.
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static ContentThreadPool INSTANCE = new ContentThreadPool();
    }

    private static class TemplateThreadFactory implements ThreadFactory {
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        TemplateThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            this.group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = "qtt_content_tpl-" + POOL_NUMBER.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0);
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            // Priority 3 is lower than Thread.NORM_PRIORITY, which is 5.
            if (thread.getPriority() != 3) {
                thread.setPriority(3);
            }
            return thread;
        }
    }
}
