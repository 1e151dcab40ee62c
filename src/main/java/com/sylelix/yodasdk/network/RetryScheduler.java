/*
 * Re-sends one stored HttpRequest2 on the background executor after a 100 ms pause, allowing at
 * most three retries per scheduler.
 */
package com.sylelix.yodasdk.network;

import com.sylelix.yodasdk.utils.pool.ThreadPools;

public class RetryScheduler {

    private HttpRequest2 request;
    private int retryCount = 0;
    private boolean enabled = false;

    public void setRequest(HttpRequest2 request) {
        this.request = request;
    }

    public boolean scheduleRetry() {
        if (!this.enabled) {
            return false;
        }
        // The counter rises before the check and never resets, so calls one to three schedule a
        // send and the fourth and later return false.
        this.retryCount++;
        if (this.retryCount > 3) {
            return false;
        }

        ThreadPools.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restoring the interrupt flag keeps the interruption visible; the request is
                    // still sent.
                    Thread.currentThread().interrupt();
                }
                request.execute();
            }
        });
        return true;
    }

}
