/*
 * Broadcasts timer events to the listeners held by WeakObserverList, with one notify method per
 * TimerListener callback. Each method takes the same lock that addObserver uses and walks the weak
 * references in registration order. It skips entries whose listener has been garbage-collected,
 * without removing them. Callbacks run synchronously on the calling thread while the lock is held,
 * so a slow listener delays the caller and blocks registration from other threads until the loop
 * ends.
 */
package com.norvarel.cydarex.timercore.observer;

import android.view.View;

import java.lang.ref.WeakReference;

public class TimerListenerDispatcher extends WeakObserverList<TimerListener> {


    /**
     * The first seven notify methods wrap each call in a catch of Throwable, so one failing
     * listener is logged and the rest are still notified.
     */
    public void notifyStart() {
        synchronized (observers) {
            // A callback that registers a listener on this same dispatcher adds or prunes entries
            // while this iterator is open. That can make the iterator's next step throw
            // ConcurrentModificationException, which is outside the try block.
            for (WeakReference<TimerListener> reference : observers) {
                // resolve yields null both for a null slot and for a cleared reference, and either
                // way the entry is skipped.
                TimerListener observer = resolve(reference);
                if (observer != null) {
                    try {
                        observer.onStart();
                    } catch (Throwable t) {
                        // Printed and swallowed; the loop continues with the next listener.
                        t.printStackTrace();
                    }
                }
            }
        }
    }

    public void notifyPause() {
        synchronized (observers) {
            for (WeakReference<TimerListener> reference : observers) {
                TimerListener observer = resolve(reference);
                if (observer != null) {
                    try {
                        observer.onPause();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
    }

    public void notifyResume() {

        synchronized (observers) {
            for (WeakReference<TimerListener> reference : observers) {
                TimerListener observer = resolve(reference);
                if (observer != null) {
                    try {
                        observer.onResume();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The three values are forwarded unchanged, and no relation between them is checked here.
     */
    public void notifyProgress(long millis, long total, long complete) {
        synchronized (observers) {
            for (WeakReference<TimerListener> reference : observers) {
                TimerListener observer = resolve(reference);
                if (observer != null) {
                    try {
                        observer.onProgress(millis, total, complete);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * This class keeps no timer state, so finish, reset and the other events are passed on in
     * whatever order the caller issues them.
     */
    public void notifyFinish() {

        synchronized (observers) {
            for (WeakReference<TimerListener> reference : observers) {
                TimerListener observer = resolve(reference);
                if (observer != null) {
                    try {
                        observer.onFinish();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
    }

    public void notifyReset() {
        synchronized (observers) {
            for (WeakReference<TimerListener> reference : observers) {
                TimerListener observer = resolve(reference);
                if (observer != null) {
                    try {
                        observer.onReset();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
    }

    public void notifyTick(long millis) {

        synchronized (observers) {
            for (WeakReference<TimerListener> reference : observers) {
                TimerListener observer = resolve(reference);
                if (observer != null) {
                    try {
                        observer.onTick(millis);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * From here on there is no try/catch. An exception from one listener propagates to the caller,
     * and listeners after it in the list are not called for this event.
     */
    public void notifyRewardView(View rewardView) {
        synchronized (observers) {
            for (WeakReference<TimerListener> reference : observers) {
                TimerListener observer = resolve(reference);
                if (observer != null) {
                    observer.onRewardView(rewardView);
                }
            }
        }
    }

    /**
     * Same propagation as notifyRewardView: a throwing onCancel ends the broadcast.
     */
    public void notifyCancel() {
        synchronized (observers) {
            for (WeakReference<TimerListener> reference : observers) {
                TimerListener observer = resolve(reference);
                if (observer != null){
                    observer.onCancel();
                }
            }
        }
    }

    /**
     * coins, multiple and count go through as given, with no range checks.
     */
    public void notifyRewardWithCount(int coins, int multiple, int count) {

        synchronized (observers) {
            for (WeakReference<TimerListener> reference : observers) {
                TimerListener observer = resolve(reference);
                if (observer != null){
                    observer.onRewardWithCount(coins, multiple, count);
                }
            }
        }
    }

    public void notifyReward(int coins, int multiple) {

        synchronized (observers) {
            for (WeakReference<TimerListener> reference : observers) {
                TimerListener observer = resolve(reference);
                if (observer != null){
                    observer.onReward(coins, multiple);
                }
            }
        }
    }

    public void notifyComplete() {

        synchronized (observers) {
            for (WeakReference<TimerListener> reference : observers) {
                TimerListener observer = resolve(reference);
                if (observer != null){
                    observer.onComplete();
                }
            }
        }
    }

    /**
     * Like the other reward-side methods, this has no exception guard.
     */
    public void notifyVisibilityChanged(boolean show){
        synchronized (observers){
            for (WeakReference<TimerListener> reference : observers){
                TimerListener observer = resolve(reference);
                if (observer != null){
                    observer.onVisibilityChanged(show);
                }
            }
        }
    }
}
