/*
 * Records each Activity lifecycle callback except saving instance state as an ActivityBehaviorItem
 * in BehaviorBuffer. Each item is tagged with the activity's simple class name, its toString text
 * and the event name. On onCreate it gathers the string extras named by extraKeys, and on both
 * onCreate and onDestroy it appends the process thread count and a memory summary from SystemInfo.
 * When a listener is set, trackResourceStat pairs each activity's create snapshot with its destroy
 * snapshot through activeRecords and hands the completed ActivityResourceRecord to that listener.
 */
package com.norvarel.behavior;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvarel.behavior.item.ActivityBehaviorItem;
import com.norvarel.behavior.item.ActivityBehaviorItem.ActivityItemBuilder;
import com.norvarel.behavior.item.ActivityResourceRecord;
import com.norvarel.behavior.sysinfo.SystemInfo;

import java.util.HashMap;
import java.util.List;

public class ActivityBehaviorTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * 指定需要从Intent中提取的额外信息Key
     */
    private List<String> extraKeys;
    /**
     * Create-time snapshots keyed by Activity instance, each waiting for that instance's
     * onDestroy; the map is created lazily and is filled only while listener is non-null.
     */
    private HashMap<Activity, ActivityResourceRecord> activeRecords;
    /**
     * Receives a finished create/destroy resource pair; while it is null, no resource pairing
     * happens at all.
     */
    private BehaviorListener listener;

    /**
     * 与当前Activity相关的自定义信息追踪
     *
     * @param activity       当前Activity
     * @param savedInstState bundle
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstState) {
        recordLifecycle(activity, "onCreate");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        recordLifecycle(activity, "onStart");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        recordLifecycle(activity, "onResume");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        recordLifecycle(activity, "onPause");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        recordLifecycle(activity, "onStop");
    }

    /**
     * Saving instance state produces no record.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        recordLifecycle(activity, "onDestroy");
    }

    /**
     * 追踪Activity的信息
     *
     * @param activity  当前Activity
     * @param eventType 相应事件的Lifecycle
     */
    private void recordLifecycle(Activity activity, @ActivityBehaviorItem.Lifecycle String eventType) {
        // Stays empty for events other than onCreate and onDestroy, so those items carry no extra
        // text.
        StringBuffer extra = new StringBuffer();
        // 跟踪 Oncreate 之后追加需要的Intent信息
        if (eventType.equals("onCreate") && activity.getIntent() != null) {
            // 追加自定义信息
            if (extraKeys != null && extraKeys.size() > 0) {
                // Values are joined in list order with no separator, so keys whose values are "x"
                // and "y" give "xy"; a key whose value is missing or empty adds nothing.
                for (String key : extraKeys) {
                    Bundle extraBundle = activity.getIntent().getExtras();
                    if (extraBundle != null && !TextUtils.isEmpty(extraBundle.getString(key))) {
                        extra.append(extraBundle.getString(key));
                    }
                }
            }

            // The thread and memory text follows the extras directly, e.g. "xyThreads=...".
            appendThreadsAndMemory(activity, eventType, extra);
            // 追踪 Destory 之前追加需要的信息
        } else if (eventType.equals("onDestroy")) {
            appendThreadsAndMemory(activity, eventType, extra);
        }
        // 记录进行缓存
        ActivityItemBuilder builder = new ActivityItemBuilder(activity.getClass().getSimpleName(), activity.toString(), eventType);
        if (!TextUtils.isEmpty(extra)) {
            builder.setExtra(extra.toString());
        }
        // BehaviorBuffer caps its history and notifies its sink, so this call may evict the oldest
        // stored record.
        BehaviorBuffer.addRecord(builder.build());
    }

    /**
     * Appends "Threads=<n>--<memory summary>" to extra and returns the same buffer; the thread
     * count is read once and shared with trackResourceStat, so the text and the resource pair
     * report the same number.
     */
    private StringBuffer appendThreadsAndMemory(Activity activity, @ActivityBehaviorItem.Lifecycle String eventType, StringBuffer extra) {
        extra.append("Threads=");
        int threads = SystemInfo.getThreadCount();
        trackResourceStat(activity, eventType, threads);
        extra.append(threads);
        extra.append("--");
        extra.append(SystemInfo.getMemorySummary());
        return extra;
    }

    /**
     * 追踪指定Activity生命周期内资源使用量
     *
     * @param activity   当前Activity
     * @param eventType  当前事件
     * @param threadSize 该行为对应的线程数
     */
    private void trackResourceStat(Activity activity, String eventType, int threadSize) {
        // Both snapshots store used heap (total minus free) in megabytes, not the free figure
        // shown in the summary text.
        if (listener == null) {
            return;
        }

        if (activeRecords == null) {
            activeRecords = new HashMap<>();
        }

        if (eventType.equals("onCreate")) {
            ActivityResourceRecord record = new ActivityResourceRecord();
            record.setClassName(activity.getClass().getSimpleName());
            record.setCreateThreads(threadSize);
            record.setCreateMemory(SystemInfo.getUsedMemoryMb());
            // A second onCreate for the same instance replaces the earlier snapshot.
            activeRecords.put(activity, record);
        } else if (eventType.equals("onDestroy")) {
            // remove drops the entry, so the map no longer holds the destroyed activity; a destroy
            // with no stored create, such as one for an activity created while listener was null,
            // reports nothing.
            ActivityResourceRecord record = activeRecords.remove(activity);
            if (record != null) {
                record.setDestroyThreads(threadSize);
                record.setDestroyMemory(SystemInfo.getUsedMemoryMb());
                listener.onItemRecorded(record);
            }
        }
    }
}
