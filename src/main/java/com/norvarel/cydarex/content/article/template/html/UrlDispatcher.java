/*
 * Base for URL-keyed work. UrlTask pairs a unit of work with the URLs it answers to. Its run()
 * prints rather than rethrows any failure in execute(), and onFinished() runs afterwards either
 * way. The dispatcher keeps a synchronized task list and a normalizer that reduces http(s) URLs to
 * host plus path.
 */
package com.norvarel.cydarex.content.article.template.html;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class UrlDispatcher {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The synchronized wrapper makes single add and remove calls atomic; iterating the list would
     * still need an external lock on it.
     */
    private final List<UrlTask> tasks = Collections.synchronizedList(new ArrayList<UrlTask>());

    public abstract static class UrlTask implements Runnable {
        private String[] urls;

        /**
         * The array is copied so later changes to the caller's array do not alter what this task
         * matches. A null array stays null and then matches nothing.
         */
        public UrlTask(String... urls) {
            if (urls == null) {
                this.urls = null;
            } else {
                this.urls = Arrays.copyOf(urls, urls.length);
            }
        }

        /**
         * Final, so subclasses cannot bypass the wrapper. Because onFinished() sits in finally, it
         * runs even when execute() throws.
         */
        @Override
        public final void run() {
            try {
                execute();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                onFinished();
            }
        }

        /**
         * Exact comparison with no normalization. TextUtils.equals treats two nulls as equal, so a
         * null otherUrl matches a null entry.
         */
        public boolean matches(String otherUrl) {
            if (urls == null || urls.length == 0) {
                return false;
            }

            for (String url : urls) {
                if (TextUtils.equals(otherUrl, url)) {
                    return true;
                }
            }

            return false;
        }

        protected abstract void execute() throws Exception;

        protected abstract void onFinished();
    }

    public final void removeTask(UrlTask task) {
        tasks.remove(task);
    }

    /**
     * standardized url：
     * <p/>
     * http://XXX/YYY/ZZZ?KKK=VVV&KKK2=VVV2&KKK1=VVV1
     * <p/>
     * ->>>
     * <p/>
     * XXX/YYY/ZZZ
     */
    protected static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
            Uri uri = Uri.parse(url);
            return uri.getHost() + uri.getPath();
        }
        return url;
    }
}
