package com.norvarel.framework.http.napi;

import android.os.SystemClock;

import com.norvarel.framework.core.utils.NameValueUtils.NameValuePair;
import com.norvarel.framework.http.HttpSdk;
import com.norvarel.framework.http.napi.util.CloseUtil;
import com.norvarel.framework.http.napi.util.ThreadUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends napi requests with OkHttp: interceptors, Configure (basic params, sign, timeouts), then
 * GET with query params or POST with a form body. Asynchronous requests run on a pool thread.
 */
public class HttpEngine {

    private static volatile HttpEngine instance;

    private final List<HttpRequestInterceptor> interceptors = new CopyOnWriteArrayList<>();
    private final ExecutorService executor;
    private final Random random = new Random();
    private volatile OkHttpClient client;

    public static HttpEngine getInstance() {
        if (instance == null) {
            synchronized (HttpEngine.class) {
                if (instance == null) {
                    instance = new HttpEngine();
                }
            }
        }
        return instance;
    }

    private HttpEngine() {
        final AtomicInteger count = new AtomicInteger();
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "napi-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    void addInterceptor(HttpRequestInterceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }

    /**
     * Drops the client, so the next request builds one with the current HttpSdk settings.
     */
    public void resetClient() {
        client = null;
    }

    /**
     * Blocking. The caller closes the response.
     */
    public HttpResponse execute(Method method, String url, Map<String, String> headers,
                                List<NameValuePair> params, Configure configure) throws IOException {
        return send(new HttpRequest(method, url, headers, params, configure), new HttpJournal(), null);
    }

    public <T> HttpRequest2 enqueue(Method method, String url, Map<String, String> headers,
                                    List<NameValuePair> params, Configure configure, HttpRequestHandler<T> handler) {
        return enqueue(new HttpRequest(method, url, headers, params, configure), null, null, handler);
    }

    /**
     * POST of a raw body (JSON when it starts with { or [); params go into the query.
     */
    public <T> HttpRequest2 enqueue(Method method, String url, Map<String, String> headers, List<NameValuePair> params,
                                    Configure configure, HttpRequestHandler<T> handler, String content) {
        HttpRequest request = new HttpRequest(method, url, headers, params, configure);
        request.setContent(content);
        return enqueue(request, null, null, handler);
    }

    /**
     * The suppliers, when given, are read on the pool thread just before sending.
     */
    <T> HttpRequest2 enqueue(HttpRequest request, ValueSupplier<Map<String, String>> headers,
                             ValueSupplier<List<NameValuePair>> params, HttpRequestHandler<T> handler) {
        Task<T> task = new Task<>(request, headers, params, handler);
        executor.execute(task);
        return task;
    }

    private OkHttpClient client() {
        OkHttpClient c = client;
        if (c == null) {
            synchronized (this) {
                if (client == null) {
                    client = HttpSdk.newClientBuilder().build();
                }
                c = client;
            }
        }
        return c;
    }

    private OkHttpClient clientFor(Configure configure) {
        OkHttpClient base = client();
        int connect = configure.connectTimeout();
        int read = configure.readTimeout();
        int write = configure.writeTimeout();
        if ((connect <= 0 || connect == base.connectTimeoutMillis())
                && (read <= 0 || read == base.readTimeoutMillis())
                && (write <= 0 || write == base.writeTimeoutMillis())) {
            return base;
        }
        OkHttpClient.Builder builder = base.newBuilder();
        if (connect > 0) {
            builder.connectTimeout(connect, TimeUnit.MILLISECONDS);
        }
        if (read > 0) {
            builder.readTimeout(read, TimeUnit.MILLISECONDS);
        }
        if (write > 0) {
            builder.writeTimeout(write, TimeUnit.MILLISECONDS);
        }
        return builder.build();
    }

    HttpResponse send(HttpRequest request, HttpJournal journal, Task<?> task) throws IOException {
        for (HttpRequestInterceptor interceptor : interceptors) {
            HttpRequest changed = interceptor.intercept(request);
            if (changed != null) {
                request = changed;
            }
        }
        Configure configure = request.configure() != null ? request.configure() : new Configure.CommonConfigure();
        String url = request.url();
        journal.startTime = SystemClock.elapsedRealtime();
        try {
            if (configure.debugMode()) {
                mock(configure);
            }
            Call call = clientFor(configure).newCall(buildRequest(request, configure));
            if (task != null) {
                task.setCall(call);
            }
            okhttp3.Response raw = call.execute();
            journal.responseTime = SystemClock.elapsedRealtime();
            journal.statusCode = raw.code();
            HttpSdk.notifyResponse(url, raw.code(), journal.responseTime - journal.startTime);
            return new OkHttpResponse(raw);
        } catch (IOException e) {
            HttpSdk.notifyError(url, e);
            throw e;
        }
    }

    private void mock(Configure configure) throws IOException {
        if (configure.debugMockDelay() > 0) {
            SystemClock.sleep(configure.debugMockDelay());
        }
        if (random.nextFloat() < configure.debugMockFailed()) {
            throw new IOException("mock failure");
        }
    }

    private static Request buildRequest(HttpRequest request, Configure configure) throws IOException {
        HttpUrl url = request.url() == null ? null : HttpUrl.parse(request.url());
        if (url == null) {
            throw new MalformedURLException("invalid url: " + request.url());
        }
        List<NameValuePair> params = CloseUtil.mergeParams(request.params(), configure.basicParams());
        if (configure.needSign()) {
            params.add(new NameValuePair("sign", CloseUtil.getSign(params)));
        }
        Request.Builder builder = new Request.Builder();
        String content = request.content();
        if (request.method() == Method.Get || content != null) {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            for (NameValuePair pair : params) {
                urlBuilder.addQueryParameter(pair.getName(), pair.getValue());
            }
            builder.url(urlBuilder.build());
            if (request.method() == Method.Get) {
                builder.get();
            } else {
                String type = content.startsWith("{") || content.startsWith("[")
                        ? "application/json; charset=utf-8" : "text/plain; charset=utf-8";
                builder.post(RequestBody.create(MediaType.parse(type), content));
            }
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (NameValuePair pair : params) {
                form.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
            }
            builder.url(url).post(form.build());
        }
        Map<String, String> headers = request.headers();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        return builder.build();
    }

    private static void deliver(HttpRequestHandler<?> handler, Runnable callback) {
        if (handler instanceof HttpRequestHandler.Background) {
            callback.run();
        } else {
            ThreadUtil.post(callback);
        }
    }

    private final class Task<T> implements HttpRequest2, Runnable {
        private final HttpRequest request;
        private final ValueSupplier<Map<String, String>> headerSupplier;
        private final ValueSupplier<List<NameValuePair>> paramSupplier;
        private final HttpRequestHandler<T> handler;
        private final HttpJournal journal = new HttpJournal();
        private volatile boolean canceled;
        private volatile boolean running = true;
        private volatile HttpResponse response;
        private Call call;

        Task(HttpRequest request, ValueSupplier<Map<String, String>> headerSupplier,
             ValueSupplier<List<NameValuePair>> paramSupplier, HttpRequestHandler<T> handler) {
            this.request = request;
            this.headerSupplier = headerSupplier;
            this.paramSupplier = paramSupplier;
            this.handler = handler;
        }

        synchronized void setCall(Call call) {
            this.call = call;
            if (canceled) {
                call.cancel();
            }
        }

        @Override
        public void run() {
            HttpResponse resp = null;
            T data = null;
            Throwable error = null;
            try {
                if (!canceled) {
                    if (headerSupplier != null) {
                        request.setHeaders(headerSupplier.get());
                    }
                    if (paramSupplier != null) {
                        request.setParams(paramSupplier.get());
                    }
                    resp = send(request, journal, this);
                    response = resp;
                    data = handler.dispatchResponse(request, resp);
                }
            } catch (Throwable t) {
                error = t;
            } finally {
                CloseUtil.closeQuietly(resp);
                journal.endTime = SystemClock.elapsedRealtime();
                running = false;
            }
            if (canceled) {
                deliver(handler, new Runnable() {
                    @Override
                    public void run() {
                        handler.onCancel(request);
                    }
                });
            } else if (error != null) {
                final Throwable failure = error;
                final String message = error.getMessage() != null ? error.getMessage() : error.toString();
                deliver(handler, new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailed(request, message, failure);
                    }
                });
            } else {
                final T result = data;
                final int code = resp.getCode();
                deliver(handler, new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess(request, code, result);
                    }
                });
            }
        }

        @Override
        public HttpRequest request() {
            return request;
        }

        @Override
        public HttpResponse response() {
            return response;
        }

        @Override
        public HttpJournal journal() {
            return journal;
        }

        @Override
        public boolean isRunning() {
            return running;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public synchronized void abort() {
            canceled = true;
            if (call != null) {
                call.cancel();
            }
        }
    }
}
