package com.norvarel.qu.open.mdownload.real;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Resumable file downloads: QDown.with(url, path).callAsync(callback) starts one and returns its
 * key; pauseTask stops it, resumeTask continues from the bytes already written.
 */
public class QDown {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Map<String, Task> TASKS = new ConcurrentHashMap<>();

    public static Request with(String url, String path) {
        return new Request(url, path);
    }

    public static void pauseTask(String key) {
        Task task = key == null ? null : TASKS.get(key);
        if (task != null) {
            task.paused = true;
        }
    }

    public static void resumeTask(String key) {
        Task task = key == null ? null : TASKS.get(key);
        if (task != null && task.paused) {
            synchronized (task) {
                task.paused = false;
                if ("paused".equals(task.state)) {
                    EXECUTOR.execute(task);
                }
            }
        }
    }

    /** The task's state; an unknown key gets a task in state "unknown". */
    public static Task getTaskStatus(String key) {
        Task task = key == null ? null : TASKS.get(key);
        if (task == null) {
            task = new Task(key, null, null, null);
            task.state = "unknown";
        }
        return task;
    }

    public static class Request {
        private final String url;
        private final String path;

        Request(String url, String path) {
            this.url = url;
            this.path = path;
        }

        public String callAsync(IDownCallback callback) {
            String key = Integer.toHexString((url + "|" + path).hashCode());
            Task task = new Task(key, url, path, callback);
            TASKS.put(key, task);
            EXECUTOR.execute(task);
            return key;
        }
    }

    /** One download and its state. */
    public static class Task implements Runnable {
        public final String key;
        public final String url;
        public final String path;
        private final IDownCallback callback;
        volatile boolean paused;
        public volatile String state = "waiting";
        public volatile long downloaded;
        public volatile long total = -1;

        Task(String key, String url, String path, IDownCallback callback) {
            this.key = key;
            this.url = url;
            this.path = path;
            this.callback = callback;
        }

        @Override
        public void run() {
            File file = new File(path);
            HttpURLConnection conn = null;
            try {
                state = "running";
                if (callback != null) {
                    callback.onStart(key);
                }
                long start = file.exists() ? file.length() : 0;
                conn = (HttpURLConnection) new URL(url).openConnection();
                if (start > 0) {
                    conn.setRequestProperty("Range", "bytes=" + start + "-");
                }
                int code = conn.getResponseCode();
                if (code == 416 && start > 0
                        && ("bytes */" + start).equals(conn.getHeaderField("Content-Range"))) {
                    downloaded = start;
                    total = start;
                    state = "done";
                    if (callback != null) {
                        callback.onSuccess(file.getAbsolutePath());
                    }
                    return;
                }
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code);
                }
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                downloaded = append ? start : 0;
                long length = conn.getContentLengthLong();
                total = length < 0 ? -1 : downloaded + length;
                try (InputStream in = conn.getInputStream();
                     OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (paused) {
                            synchronized (this) {
                                if (paused) {
                                    state = "paused";
                                    return;
                                }
                            }
                        }
                        out.write(buffer, 0, n);
                        downloaded += n;
                        if (callback != null) {
                            callback.onProgress(downloaded, total);
                        }
                    }
                }
                state = "done";
                if (callback != null) {
                    callback.onSuccess(file.getAbsolutePath());
                }
            } catch (Exception e) {
                state = "failed";
                if (callback != null) {
                    callback.onFailed(e);
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        public String toString() {
            return "key=" + key + " state=" + state + " " + downloaded + "/" + total + " file=" + path;
        }
    }
}
