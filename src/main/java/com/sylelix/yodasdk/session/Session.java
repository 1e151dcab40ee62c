/*
 * Mutable per-scene state: the last server message, a done flag set when a token is read, a
 * numeric status, a private copy of the device info, and a RetryScheduler holding the request to
 * resend. SessionRegistry keys these by scene and changes them through the setters.
 */
package com.sylelix.yodasdk.session;

import com.sylelix.yodasdk.device.DeviceInfo;
import com.sylelix.yodasdk.network.RetryScheduler;

public class Session {

    private String message;
    private boolean done;
    private DeviceInfo info;
    private int status;
    private RetryScheduler retry;

    public Session(int status, String message, DeviceInfo info) {
        this.status = status;
        this.done = false;
        this.retry = new RetryScheduler();
        if (info != null) {
            // Cloning keeps later edits to the caller's DeviceInfo out of this session; a null
            // info leaves info null.
            this.info = (DeviceInfo) info.clone();
        }
    }

    public RetryScheduler getRetry() {
        return this.retry;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isDone() {
        return this.done;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DeviceInfo getInfo() {
        return this.info;
    }

    public void setInfo(DeviceInfo info) {
        // Cloned for the same reason, so the caller can keep editing its own instance.
        this.info = (DeviceInfo) info.clone();
    }

    public void setDone(boolean done) {
        this.done = done;
    }

}
