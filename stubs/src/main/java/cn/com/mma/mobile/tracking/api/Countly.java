// Stand-in for the MMA mobile tracking SDK (cn.com.mma.mobile.tracking): records exposure/click
// tracking calls in memory instead of sending them to the tracking URLs.
package cn.com.mma.mobile.tracking.api;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Countly {

    private static final Countly INSTANCE = new Countly();

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private String configUrl;
    private boolean logState;

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    public void init(Context context, String configUrl) {
        this.configUrl = configUrl;
    }

    public void setLogState(boolean logState) {
        this.logState = logState;
    }

    public void onClick(String adUrl) {
        events.add("click " + adUrl);
    }

    public void onExpose(String adUrl, View adView) {
        events.add("expose " + adUrl);
    }

    public void onExpose(String adUrl, View adView, int type) {
        events.add("expose " + adUrl + " " + type);
    }

    public void onVideoExpose(String adUrl, View adView, int videoPlayType) {
        events.add("video_expose " + adUrl + " " + videoPlayType);
    }

    /** The tracking calls made so far, oldest first. */
    public List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
