package com.zenlarex.cydarex.content.article.template.webres;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class UrlTaskRunner
{

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<UrlPatternTask> urlTasks = Collections.synchronizedList(new ArrayList<UrlPatternTask>());

    /**
     * Unregister the task
     *
     * @param task The task to unregister.
     */
    public final void unregister(UrlPatternTask task) {
        urlTasks.remove(task);
    }


    public static abstract class UrlPatternTask implements Runnable {

        private String[] urls;

        public UrlPatternTask(String... urls) {
            this.urls = urls == null ? null : Arrays.copyOf(urls, urls.length);
        }

        @Override
        public final void run() {
            try {
                execute();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                onComplete();
            }
        }

        public boolean matchesPattern(String url) {
            if (urls == null || urls.length == 0) return false;
            for (String result : urls) {
                if (TextUtils.equals(url, result)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Runs the task; any thrown exception is caught and printed by {@link #run()}.
         *
         * @throws Exception The exception is caught by {@link #run()}.
         */
        protected abstract void execute() throws Exception;

        /**
         * Called after {@link #execute()} finishes, whether it succeeded or failed.
         */
        protected abstract void onComplete();

    }

    protected static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            Uri uri = Uri.parse(url);
            return uri.getHost() + uri.getPath();
        }
        return url;
    }

}
