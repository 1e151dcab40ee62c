/*
 * Preloads article templates by URL for a later caller. load starts a fetch on TplThreadPool, and
 * its outcome comes back on the Android main thread to onLoaded or onError. Both clear the url's
 * in-flight entry and answer any callback waiting on that url, and onLoaded also caches OK
 * results. requestTemplate answers from the result cache, answers null when nothing is cached or
 * in flight, and otherwise parks the callback until the fetch ends. It therefore only waits if
 * load ran first for the same url.
 */
package com.zenlarex.cydarex.content.article.template.preload;

import com.zenlarex.cydarex.content.article.template.Cache;
import com.zenlarex.cydarex.content.article.template.Request2;
import com.zenlarex.cydarex.content.article.template.StringRingCache;
import com.zenlarex.cydarex.content.web.TplThreadPool;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableEmitter;

public class TemplateLoader {


    private static TemplateLoader INSTANCE = new TemplateLoader();

    public static TemplateLoader getInstance() {
        return INSTANCE;
    }

    /**
     * All three caches are keyed by url and built with a capacity argument of 3.
     */
    private Cache<String, TemplateResult> resultCache = new StringRingCache<>(3);
    private Cache<String, Disposable> requestCache = new StringRingCache<>(3);
    private Cache<String, ResultCallback> callbacks = new StringRingCache<>(3);

    /**
     * Only URLs that pass checkUsable are fetched. The fetch runs on TplThreadPool and the result
     * is handled on the main thread.
     */
    public void load(final String url, String baseUri) {
        if (WebTplManager.checkUsable(url)) {
            final TemplateRequestBuilder builder = new TemplateRequestBuilder();
            builder.setBaseUri(baseUri).setUrl(url);
            final Request2 request = builder.build();

            final Disposable disposable = io.reactivex.Observable.<TemplateResult>create(
                    emitter -> fetchTemplate(request, emitter)
            ).subscribeOn(
                    io.reactivex.schedulers.Schedulers.from(TplThreadPool.getInstance())
            ).observeOn(
                    AndroidSchedulers.mainThread()
            ).subscribe(
                    result -> onLoaded(url, result),
                    throwable -> onError(url, throwable)
            );

            // put returns the earlier pending fetch for this url; disposing it keeps that fetch
            // from reaching onLoaded or onError, so the newest fetch wins.
            final Disposable prveios = requestCache.put(url, disposable);
            if (prveios != null) {
                if (!prveios.isDisposed()) prveios.dispose();
            }
        }
    }


    private static void fetchTemplate(Request2 request, ObservableEmitter<TemplateResult> emitter) throws Exception {
        final TemplateResult result = TemplateResult.create(
                WebTplManager.FilterChains.fullChain.execute(request), request, null
        );
        emitter.onNext(result);
        emitter.onComplete();
    }

    private void onLoaded(String url, TemplateResult result) throws Exception {
        requestCache.remove(url);
        if (result.isOkResult()) {
            resultCache.put(url, result);
        }

        // remove takes the callback out as it is answered, so a later result for the url does not
        // reach it again.
        ResultCallback callback = callbacks.remove(url);
        if (callback != null) {
            callback.result(result);
        }
    }

    private void onError(final String url, Throwable error) throws Exception {
        requestCache.remove(url);
        ResultCallback callbackX = callbacks.remove(url);
        if (callbackX != null) {
            // A failure is reported to the waiting callback as null, and nothing is cached.
            callbackX.result(null);
        }
    }


    public void requestTemplate(final String url, ResultCallback callback) {

        if (callback == null) {
            return;
        }

        TemplateResult result = resultCache.get(url);
        if (result != null) {
            callback.result(result);
            return;
        }

        // Nothing is cached and nothing is in flight, so no result will come and the caller gets
        // null at once.
        if (requestCache.get(url) == null) {
            callback.result(null);
            return;
        }

        if (requestCache.get(url) != null) {
            // Only one callback waits per url; a displaced one is answered with null.
            final ResultCallback old = callbacks.put(url, callback);
            if (old != null) {
                old.result(null);
            }
        }

        TemplateResult resultX = resultCache.get(url);
        if (resultX != null) {
            ResultCallback pullA = callbacks.remove(url);
            if (pullA != null) {
                pullA.result(resultX);
            }
        }
    }


    interface ResultCallback {
        void result(TemplateResult result);
    }

}
