package com.norvarel.qu.open.single.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A result computed on an executor, with continuations run when it is done.
 */
public class Task<T> {
    public static final ExecutorService BACKGROUND_EXECUTOR = Executors.newCachedThreadPool();
    public static final Executor UI_THREAD_EXECUTOR = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    /** Work run once the previous task is done. */
    public interface Continuation<T, R> {
        R then(Task<T> task) throws Exception;
    }

    private final Object lock = new Object();
    private boolean done;
    private T result;
    private Exception error;
    private final List<Runnable> continuations = new ArrayList<>();

    public static <T> Task<T> call(final Callable<T> callable, Executor executor) {
        final Task<T> task = new Task<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.finish(callable.call(), null);
                } catch (Exception e) {
                    task.finish(null, e);
                }
            }
        });
        return task;
    }

    public <R> Task<R> continueWith(final Continuation<T, R> continuation, final Executor executor) {
        final Task<R> next = new Task<>();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            next.finish(continuation.then(Task.this), null);
                        } catch (Exception e) {
                            next.finish(null, e);
                        }
                    }
                });
            }
        };
        boolean runNow;
        synchronized (lock) {
            runNow = done;
            if (!done) {
                continuations.add(run);
            }
        }
        if (runNow) {
            run.run();
        }
        return next;
    }

    private void finish(T value, Exception e) {
        List<Runnable> toRun;
        synchronized (lock) {
            result = value;
            error = e;
            done = true;
            toRun = new ArrayList<>(continuations);
            continuations.clear();
        }
        for (Runnable r : toRun) {
            r.run();
        }
    }

    public T getResult() {
        synchronized (lock) {
            return result;
        }
    }

    public Exception getError() {
        synchronized (lock) {
            return error;
        }
    }

    public boolean isFaulted() {
        synchronized (lock) {
            return error != null;
        }
    }

    public boolean isCompleted() {
        synchronized (lock) {
            return done;
        }
    }
}
