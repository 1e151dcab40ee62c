/*
 * Holds URL-matching tasks that callers register and unregister, and reports whether any
 * registered task claims a given URL.
 */
package com.norvarel.cydarex.content.article.template.html;

import com.norvarel.cydarex.content.article.template.WebThreadPoolExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 监听器注册表 */
public class UrlListenerRegistry {
    private final List<UrlMatchTask> listeners = Collections.synchronizedList(new ArrayList<UrlMatchTask>());

    public boolean matches(String url) {
        boolean matches = false;
        try {
            // Scans a snapshot copy so that concurrent register or unregister calls cannot disturb
            // the loop, and stops at the first match. Any Throwable is printed, and the result
            // found so far is returned.
            for (UrlMatchTask task : new ArrayList<UrlMatchTask>(listeners)) {
                if (task.matches(url)) {
                    matches = true;
                    break;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return matches;
    }

    public void register(UrlMatchTask task) {
        listeners.add(task);
    }

    public void unregister(UrlMatchTask task) {
        listeners.remove(task);
    }

    /**
     * Combines UrlTask's URL matching and finish handling with the executor's RejectableTask
     * contract; subclasses supply execute().
     */
    public abstract static class UrlMatchTask extends UrlDispatcher.UrlTask implements WebThreadPoolExecutor.RejectableTask {
        public UrlMatchTask(String... urls) {
            super(urls);
        }

        @Override
        protected abstract void execute() throws Exception;
    }
}
