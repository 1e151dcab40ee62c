/*
 * Holds UrlTask objects in a synchronized list and answers whether any registered task lists a
 * given URL. UrlPatternTask.matchesPattern requires an exact string match. A task that the
 * executor rejects is routed to its onCancel.
 */
package com.zenlarex.cydarex.content.article.template.webres;

import com.zenlarex.cydarex.content.article.template.WebThreadPoolExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UrlTaskRegistry
{

    private final List<UrlTask> urlTasks = Collections.synchronizedList(new ArrayList<UrlTask>());

    public boolean matchesUrl(String url) {
        boolean match = false;
        try {
            // Iterating over a copy lets register and unregister run concurrently without a
            // ConcurrentModificationException. A throw can only happen before a match is found, so
            // it leaves the result false.
            for (UrlTask task : new ArrayList<UrlTask>(urlTasks)) {
                if (task.matchesPattern(url)) {
                    match = true;
                    break;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return match;
    }


    public void register(UrlTask task) {
        // Duplicates are allowed; unregister removes only the first equal entry.
        urlTasks.add(task);
    }


    public void unregister(UrlTask task) {
        urlTasks.remove(task);
    }

    public static abstract class UrlTask extends UrlTaskRunner.UrlPatternTask implements WebThreadPoolExecutor.FallbackRunnable {

        public UrlTask(String... urls) {
            super(urls);
        }

        @Override
        protected abstract void execute() throws Exception;

        @Override
        public void onRejected() {
            onCancel();
        }

        protected abstract void onCancel();
    }
}
