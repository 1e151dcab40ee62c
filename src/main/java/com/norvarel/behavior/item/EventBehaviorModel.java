/*
 * Gson-mapped record of one event that converts itself into an EventBehaviorItem.
 */
package com.norvarel.behavior.item;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 行为收集事件实体
 */
public class EventBehaviorModel implements Serializable {
    private static final long serialVersionUID = 1154207920889264694L;

    /**
     * The JSON key is "date", but setTime reads the value as a millisecond count.
     */
    @SerializedName("date")
    private String time;

    @SerializedName("event")
    private String event;

    @SerializedName("extra")
    private String extra;

    @SerializedName("classId")
    private String classId;

    @SerializedName("className")
    private String className;

    public String getTime() {
        return time;
    }

    public String getEvent() {
        return event;
    }

    public String getExtra() {
        return extra;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Returns null when event is empty, since an event name is required. Other fields are copied
     * only when non-empty, and time must be epoch milliseconds as text or the item falls back to
     * its creation time.
     */
    public EventBehaviorItem getBehaviorItem() {
        if (TextUtils.isEmpty(event)) {
            return null;
        }

        EventBehaviorItem.EventItemBuilder builder = new EventBehaviorItem.EventItemBuilder(event);
        if (!TextUtils.isEmpty(className)) {
            builder.setClassName(className);
        }

        if (!TextUtils.isEmpty(classId)) {
            builder.setClassId(classId);
        }

        if (!TextUtils.isEmpty(extra)) {
            builder.setExtra(extra);
        }

        if (!TextUtils.isEmpty(time)) {
            builder.setTime(time);
        }
        return builder.build();
    }
}
