/*
 * Preloads article templates off the main thread and hands the results to callers who ask for them
 * later, keyed by page URL. load builds a request and runs the full interceptor chain on the
 * content thread pool. It delivers the outcome on the main thread to onLoadSuccess or onLoadError.
 * Three per-URL caches are shared across these steps: in-flight subscriptions, results that loaded
 * correctly, and one waiting callback. getAsync answers from the result cache, parks its callback
 * while a load is in flight, or answers null at once.
 */
package com.norvarel.cydarex.content.article.template.manager;

import com.norvarel.cydarex.content.article.template.Cache;
import com.norvarel.cydarex.content.article.template.TemplateRequest;
import com.norvarel.cydarex.content.article.template.TemplateResponse;
import com.norvarel.cydarex.content.article.template.UrlCache;
import com.norvarel.cydarex.content.web.ContentThreadPool;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TemplateLoader {
    private static TemplateLoader sInstance = new TemplateLoader();

    private Cache<String, Disposable> pendingRequests = new UrlCache<>(3);

    private Cache<String, TemplateResult> resultCache = new UrlCache<>(3);

    private Cache<String, ResultCallback> callbacks = new UrlCache<>(3);

    public static TemplateLoader getInstance() {
        return sInstance;
    }

    public void load(String pageUrl, String dataUrl) {
        // Page URLs that are not template URLs are ignored, so getAsync for them answers null
        // unless a result was cached earlier.
        if (!WebTplManager.isTemplateUrl(pageUrl)) {
            return;
        }
        TemplateRequest request = new TemplateRequestBuilder()
                .setDataUri(dataUrl)
                .setPageUri(pageUrl)
                .build();

        TemplateLoader loader = this;
        // Work runs on the content thread pool and results are observed on the main thread, so the
        // success and error handlers update the caches from the main thread.
        Disposable disposable = Observable.<TemplateResult>create(emitter -> fetchTemplate(request, emitter))
                .subscribeOn(Schedulers.from(ContentThreadPool.getInstance()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            loader.onLoadSuccess(pageUrl, result);
                        },
                        throwable -> loader.onLoadError(pageUrl, throwable));
        // A second load for the same page URL replaces the map entry and disposes the earlier
        // subscription, so only the newest load reports back.
        Disposable previous = pendingRequests.put(pageUrl, disposable);
        if (previous != null && !previous.isDisposed()) {
            previous.dispose();
        }
    }

    private static void fetchTemplate(TemplateRequest request, ObservableEmitter<TemplateResult> emitter) throws Exception {
        TemplateResponse response = WebTplManager.InterceptorChains.fullChain.proceed(request);
        emitter.onNext(TemplateResult.create(response, request, null));
        emitter.onComplete();
    }

    /**
     * Only results whose isOk is true are cached; a failed result still reaches a waiting
     * callback, but a later getAsync will answer null.
     */
    private void onLoadSuccess(String pageUrl, TemplateResult result) throws Exception {
        pendingRequests.remove(pageUrl);
        if (result.isOk()) {
            resultCache.put(pageUrl, result);
        }
        ResultCallback callback = callbacks.remove(pageUrl);
        if (callback != null) {
            callback.result(result);
        }
    }

    /**
     * Errors are not cached; a parked callback receives null.
     */
    private void onLoadError(String pageUrl, Throwable throwable) throws Exception {
        pendingRequests.remove(pageUrl);
        ResultCallback callback = callbacks.remove(pageUrl);
        if (callback != null) {
            callback.result(null);
        }
    }

    /**
     * 异步获取模板结果；既没有缓存也没有进行中的请求时回调 null
     */
    public void getAsync(String pageUrl, ResultCallback callback) {
        if (callback == null) {
            return;
        }

        TemplateResult result = resultCache.get(pageUrl);
        if (result != null) {
            callback.result(result);
            return;
        }

        // With no cached result and nothing in flight there is nothing to wait for.
        Disposable pending = pendingRequests.get(pageUrl);
        if (pending == null) {
            callback.result(null);
            return;
        }

        if (pendingRequests.get(pageUrl) != null) {
            // One callback is kept per URL: a newer caller displaces the older one, and the older
            // one is told null so it does not wait forever.
            ResultCallback old = callbacks.put(pageUrl, callback);
            if (old != null) {
                old.result(null);
            }
        }

        // The cache is read again after registering, so a result stored in the meantime is
        // delivered to the parked callback at once.
        result = resultCache.get(pageUrl);
        if (result != null) {
            ResultCallback cb = callbacks.remove(pageUrl);
            if (cb != null) {
                cb.result(result);
            }
        }
    }

    interface ResultCallback {
        void result(TemplateResult result);
    }
}
