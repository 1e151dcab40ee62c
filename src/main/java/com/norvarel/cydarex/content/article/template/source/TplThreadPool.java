package com.norvarel.cydarex.content.article.template.source;

import com.norvarel.cydarex.content.article.template.WebThreadPoolExecutor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Pool for template downloads: no core threads, at most 10, a queue of 10 before more threads start.
 */
public class TplThreadPool extends WebThreadPoolExecutor {

    public TplThreadPool() {
        super(0, 10, 5, TimeUnit.MINUTES, new WebLinkedBlockingDeque(10), new TplThreadFactory(), rejectHandler);
    }

    /**
     * Non-daemon threads at priority 3, named qtt_content_tpl-N-thread-M.
     */
    private static class TplThreadFactory implements ThreadFactory {
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix = "qtt_content_tpl-" + POOL_NUMBER.getAndIncrement() + "-thread-";

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, namePrefix + threadNumber.getAndIncrement());
            t.setDaemon(false);
            t.setPriority(3);
            return t;
        }
    }
}
