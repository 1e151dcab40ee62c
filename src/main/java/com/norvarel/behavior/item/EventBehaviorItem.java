/*
 * Log entry for a named event, optionally tied to a class name and an instance id, with extra
 * text. It is built by EventItemBuilder, which may also carry an explicit epoch-millisecond time
 * that replaces the creation stamp. toString prints only the non-empty parts, each with its own
 * separator, and caps extra at 300 characters. The Event annotation is source-only and marks
 * event-name strings.
 */
package com.norvarel.behavior.item;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EventBehaviorItem extends BaseBehaviorItem {

    private String event;
    private String className;
    private String classId;

    public EventBehaviorItem(EventItemBuilder builder) {
        this.event = builder.getEvent();
        this.extra = builder.getExtra();
        this.className = builder.getClassName();
        this.classId = builder.getClassId();

        // Zero means no usable time was given, so the creation stamp set by the base constructor
        // stays.
        if (builder.getTime() != 0) {
            this.time = formatTime(builder.getTime());
        }
    }

    @Override
    public String toString() {
        // E.g. event tap, className Main, classId Main@1a2b and no extra give
        // "<time>tap::Main$1a2b".
        StringBuffer record = new StringBuffer(time);
        if (!TextUtils.isEmpty(event)) {
            record.append(event);
        }
        if (!TextUtils.isEmpty(className)) {
            record.append("::");
            record.append(className);
        }

        if (!TextUtils.isEmpty(classId)) {
            record.append("$");
            record.append(extractHash(classId));
        }

        if (!TextUtils.isEmpty(extra)) {
            // The truncation is written back to the field, as in ActivityBehaviorItem.
            if (extra.length() > 300) {
                extra = extra.substring(0, 300);
            }
            record.append("-->");
            record.append(extra);
        }
        return record.toString();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Event {
    }

    public static class EventItemBuilder {
        private String className;
        private String classId;
        private long time;
        public String event;
        public String extra;

        public EventItemBuilder(String event) {
            this.event = event;
        }

        public EventItemBuilder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public EventItemBuilder setClassName(String className) {
            this.className = className;
            return this;
        }

        public EventItemBuilder setClassId(String classId) {
            this.classId = classId;
            return this;
        }

        /**
         * Parses the text as epoch milliseconds; empty or non-numeric input leaves the previous
         * value, 0 by default, so the item keeps its creation time.
         */
        public EventItemBuilder setTime(String time) {
            if (!TextUtils.isEmpty(time)) {
                try {
                    this.time = Long.valueOf(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        public String getEvent() {
            return event;
        }

        public String getExtra() {
            return extra;
        }

        public String getClassName() {
            return className;
        }

        public String getClassId() {
            return classId;
        }

        public long getTime() {
            return time;
        }

        public EventBehaviorItem build() {
            return new EventBehaviorItem(this);
        }
    }
}
