/*
 * Singleton activity-lifecycle observer that derives app foreground and background transitions
 * from a running count of started activities and reports them as analytics events.
 * onActivityStarted and onActivityStopped move the state and notify listeners of cold start, warm
 * start and background. onActivityResumed and onActivityPaused time each page by class name in a
 * shared start-time map. Durations pass range filters before they are sent, and each event goes to
 * up to two trackers, chosen by tracker configuration and the ActivateTracker mode.
 */
package com.norvarel.open.qbase.applifecycle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.open.qbase.feature.FeatureManager;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.TrackerConfig;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.AbstractWebViewActivity;
import com.norvarel.qu.open.QX5WebViewActivity;
import com.norvarel.cydarex.lifecycle.ActivityLifecycleAdapter;
import com.norvarel.cydarex.lifecycle.AppLifeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLifeBroker extends ActivityLifecycleAdapter {
    private static final String logTag = "AppLifeBroker";

    // Last resumed and last paused page ids (activity class names)
    private static String lastResumedPageId = "";
    private static String lastPausedPageId = "";

    /**
     * Start timestamps keyed by page id; startPageTiming caps the map at 100 entries, and it is
     * emptied when the app goes to the background.
     */
    private static Map<String, Long> pageStartTimes = new HashMap<>();
    /**
     * Start of the current foreground session in epoch millis. It is reset to 0 on background, and
     * trackAppUseTime rejects 0.
     */
    private static long appStartTime;
    /**
     * Incremented on each start and decremented on each stop, so it counts activities started but
     * not yet stopped.
     */
    private int activityCount;
    /**
     * Stays null until the first activity starts, which is how a cold start is told apart from a
     * warm one.
     */
    private State state;
    private List<AppLifeListener> listeners = Collections.synchronizedList(new ArrayList<AppLifeListener>());
    private static AppLifeBroker instance = null;

    /**
     * Per-session flags so the account and web-runtime activation events fire at most once per
     * foreground session; onActivityStopped resets them.
     */
    private boolean accountPageTracked = false;
    private boolean qRuntimePageTracked = false;
    /**
     * ALL sends events to both trackers; V2 limits them to the default tracker and V3 to the inno
     * tracker.
     */
    private ActivateTracker activateTracker = ActivateTracker.ALL;

    public static synchronized AppLifeBroker getInstance() {
        if (instance == null) {
            instance = new AppLifeBroker();
        }
        return instance;
    }

    /**
     * 设置激活打点类型
     * @param tracker
     */
    public void setActivateTracker(ActivateTracker tracker) {
        activateTracker = tracker;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
        activityCount++;
        // A null state means the first start in the process, so this is a cold start. A
        // FeatureManager init failure is only printed, so it cannot abort the lifecycle callback.
        if (state == null) {
            state = State.FOREGROUND;
            notifyColdStart();
            appStartTime = System.currentTimeMillis();
            trackEvent(activity, "AppLife", "activate_forground_cold_start", "android");
            try {
                FeatureManager.getInstance().init(activity.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (state == State.BACKGROUND) {
            // Reached on a return from BACKGROUND; starts made while already in FOREGROUND only
            // raise the count and fire no event.
            if (activityCount > 0) {
                state = State.FOREGROUND;
                notifyWarmStart();
                appStartTime = System.currentTimeMillis();
                trackEvent(activity, "AppLife", "activate_forground_warm_start", "android");
            }
        }
        // Checked on every start, not only on transitions, so the first login or web page opened
        // in a session is reported whichever activity led to it.
        trackAccountActivity(activity);
        trackQRuntimeActivity(activity);
    }

    private void trackAccountActivity(Activity activity) {
        if (accountPageTracked) return;

        if (activity instanceof LoginBaseActivity) {
            trackEvent(activity, "AppLife", "activate_app_account", "android");
            accountPageTracked = true;
        }
    }

    private void trackQRuntimeActivity(Activity activity) {
        if (qRuntimePageTracked) return;
        // Either web view activity type counts as the same runtime activation; the early return
        // stops a second event for one activity.
        if (activity instanceof AbstractWebViewActivity) {
            trackEvent(activity, "AppLife", "activate_app_qruntime", "android");
            qRuntimePageTracked = true;
            return;
        }
        if (activity instanceof QX5WebViewActivity) {
            trackEvent(activity, "AppLife", "activate_app_qruntime", "android");
            qRuntimePageTracked = true;
            return;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        startPageTiming(activity,getPageId(activity));
    }

    private void startPageTiming(Context context, String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        // Once 100 pages are open without a matching pause, new timings are dropped instead of
        // growing the map.
        if (pageStartTimes.size() >= 100) {
            Logger.debug(logTag, "The number of page events exceeds the maximum value, current stack size = " + pageStartTimes.size() + " max activity stack size = " + 100);
            return;
        }
        lastResumedPageId = pageName;
        // A repeated resume overwrites the earlier start time, so only the latest resume is timed.
        if (pageStartTimes.containsKey(pageName)) {
            // Bug:
            // 1. Duplicated call of onResume(), at the same page
            Logger.debug(logTag, "Duplicate PageID : " + pageName + ", onResume() repeated?");
        }

        pageStartTimes.put(pageName, System.currentTimeMillis());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        endPageTiming(activity,getPageId(activity));
    }

    private void endPageTiming(Context context, String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        // Removing the entry means each resume is counted for at most one pause; a pause with no
        // stored start is logged and skipped.
        Long startTime = pageStartTimes.remove(pageName);
        if (startTime == null) {
            Logger.debug(logTag, "Starttime for PageID:" + pageName + " not found, lost onResume()?");
            return;
        }
        // A mismatch with the last resumed page is only logged; the duration is still reported.
        if (!TextUtils.equals(pageName, lastResumedPageId)) {
            Logger.debug(logTag, "Invalid invocation since previous onResume on diff page.");
        }
        trackPageUseTime(context, pageName, startTime, System.currentTimeMillis());
        lastPausedPageId = pageName;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
        activityCount--;
        if (state == State.FOREGROUND) {
            // The app goes to the background only when the last started activity stops. With two
            // activities started, for example, the first stop leaves the count at 1 and nothing
            // changes.
            if (activityCount <= 0) {
                state = State.BACKGROUND;
                accountPageTracked = false;
                qRuntimePageTracked = false;
                notifyBackground();
                trackAppUseTime(activity, appStartTime, System.currentTimeMillis());
                appStartTime = 0;
                // Pages still being timed are discarded, so their start times cannot span the
                // background period.
                if (pageStartTimes != null && pageStartTimes.size() > 0) {
                    pageStartTimes.clear();
                }
                trackEvent(activity, "AppLife", "activate_app_to_background", "android");
            }
        }
    }

    private void trackPageUseTime(Context context, String pageName, long startTime, long endTime) {
        // Only durations between 500 ms and 24 hours are reported. A resume at 10,000 and a pause
        // at 10,300 give 300 ms, which is dropped as too short; 10,000 to 12,000 reports a
        // use_time of 2000.
        if (startTime <= 0 || startTime >= endTime) {
            Logger.debug(logTag, "track page use time and page millis time invalid, [" + startTime + "," + endTime + "]");
            return;
        }
        final long pageUseTime = endTime - startTime;
        if (pageUseTime > 24 * 60 * 60 * 1000) {
            Logger.debug(logTag, "track page use time and page use time too long, pageUseTime = " + pageUseTime);
            return;
        }
        if (pageUseTime < 500) {
            // 时间太短，可能是统计有问题，过滤
            Logger.debug(logTag, "track page use time and page use time too short, pageUseTime = " + pageUseTime);
            return;
        }
        HashMap<String, Object> extendInfo = new HashMap<>();
        extendInfo.put("use_time", pageUseTime);
        extendInfo.put("page_name", pageName);
        trackEvent(context, "AppLife", "activate_page_time", "android", extendInfo);
    }

    private void trackAppUseTime(Context context, long startTime, long endTime) {
        // Uses the same window as page timing; a start time of 0, as left after a background
        // transition, fails the first check.
        if (startTime <= 0 || startTime >= endTime) {
            Logger.debug(logTag, "track app use time and app millis time invalid, [" + startTime + "," + endTime + "]");
            return;
        }
        final long appUseTime = endTime - startTime;
        if (appUseTime > 24 * 60 * 60 * 1000) {
            Logger.debug(logTag, "track app use time and app use time too long, appUseTime = " + appUseTime);
            return;
        }
        if (appUseTime < 500) {
            // 时间太短，可能是统计有问题，过滤
            Logger.debug(logTag, "track app use time and app use time too short, appUseTime = " + appUseTime);
            return;
        }
        HashMap<String, Object> extendInfo = new HashMap<>();
        extendInfo.put("use_time", appUseTime);
        trackEvent(context, "AppLife", "activate_app_time", "android", extendInfo);
    }

    private void trackEvent(Context context, String page, String event, String platform) {
        trackEvent(context, page, event, platform, null);
    }

    /**
     * Each enabled tracker builds its own request, and extendInfo is attached only when it is
     * non-empty. With both trackers enabled, the event is sent twice, once to each.
     */
    private void trackEvent(Context context, String page, String event, String platform, HashMap<String, Object> extendInfo) {
        if (isDefaultTrackerEnabled()) {
            DataTracker.DataTrackerRequest dataTrackerRequest = com.norvarel.platform.datatracker.DataTracker.newEvent();
            dataTrackerRequest.page(page).event(event).platform(platform);
            if (extendInfo != null && !extendInfo.isEmpty()) {
                dataTrackerRequest.extendInfo(extendInfo);
            }
            dataTrackerRequest.track();
        }

        if (isInnoTrackerEnabled()) {
            final DataTracker.InnoDataTrackerRequest dataTrackerRequest = DataTracker.newInnoEvent();
            dataTrackerRequest.page(page).event(event).platform(platform);
            if (extendInfo != null && !extendInfo.isEmpty()) {
                dataTrackerRequest.extendInfo(extendInfo);
            }
            dataTrackerRequest.track();
        }
    }

    private boolean isInnoTrackerEnabled() {
        // Any exception while reading the configuration disables this tracker instead of breaking
        // the lifecycle callback.
        try {
            String innoTopic = com.norvarel.platform.datatracker.TrackerConfig.get().getProvider().getInnoTopic();
            String serverAddress = com.norvarel.platform.datatracker.TrackerConfig.get().getProvider().getInnoServerAddress();
            return !TextUtils.isEmpty(innoTopic) && !TextUtils.isEmpty(serverAddress) && isV3TrackerEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isV3TrackerEnabled() {
        return activateTracker == ActivateTracker.ALL || activateTracker == ActivateTracker.V3;
    }

    private boolean isDefaultTrackerEnabled() {
        try {
            String defaultTopic = TrackerConfig.get().getProvider().getDefaultTopic();
            String serverAddress = TrackerConfig.get().getProvider().getServerAddress();
            return !TextUtils.isEmpty(defaultTopic) && !TextUtils.isEmpty(serverAddress) && isV2TrackerEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isV2TrackerEnabled() {
        return activateTracker == ActivateTracker.ALL || activateTracker == ActivateTracker.V2;
    }

    /**
     * The fully qualified class name serves as the page id, so two instances of one activity class
     * share a timing entry.
     */
    public String getPageId(Activity activity) {
        if (null == activity) {
            return null;
        }
        return activity.getClass().getName();
    }

    /**
     * Listeners are called in list order on the thread that delivered the lifecycle callback.
     */
    private void notifyColdStart() {
        for (AppLifeListener listener : listeners) {
            listener.onColdStart();
        }
    }

    private void notifyWarmStart() {
        for (AppLifeListener listener : listeners) {
            listener.onWarmStart();
        }
    }

    private void notifyBackground() {
        for (AppLifeListener listener : listeners) {
            listener.onBackground();
        }
    }

    private enum State {
        FOREGROUND,//前台
        BACKGROUND;//后台
    }
}
