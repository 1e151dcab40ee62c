package com.norvarel.cydarex.web.model;

/**
 * Progress of an APK download a page started: state (0 waiting, 1 running, 2 done, -1 failed).
 */
public class DownLoadResponseItem {
    public int state;
    public int progress;

    @Override
    public String toString() {
        return "{\"state\":" + state + ",\"progress\":" + progress + "}";
    }
}
