/*
 * Log entry for one activity lifecycle event, built through ActivityItemBuilder. toString renders
 * it as one line: timestamp, simple class name, instance hash and event, plus up to 300 characters
 * of extra text. The Lifecycle annotation marks string parameters carrying lifecycle event names
 * and is kept only in source.
 */
package com.norvarel.behavior.item;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ActivityBehaviorItem extends BaseBehaviorItem {

    private String className;
    private String event;
    /**
     * Full Activity toString text; only the part after '@' is printed.
     */
    private String activityDesc;

    public ActivityBehaviorItem(ActivityItemBuilder builder) {
        this.className = builder.getClassName();
        this.event = builder.getEvent();
        this.activityDesc = builder.getActivityDesc();
        this.extra = builder.getExtra();
    }

    @Override
    public String toString() {
        StringBuffer record = new StringBuffer();
        if (TextUtils.isEmpty(extra)) {
            record.append(time).append(className).append("$").append(extractHash(activityDesc)).append(":").append(event);
        } else {
            // Cuts extra to its first 300 characters and stores the cut value back, so later calls
            // see the shorter text.
            if (extra.length() > 300) {
                extra = extra.substring(0, 300);
            }
            // E.g. class Main, desc Main@1f2e, event onStop and extra Threads=9 give
            // "<time>Main$1f2e:onStop-->Threads=9"; time already ends with ": ".
            record.append(time).append(className).append("$").append(extractHash(activityDesc)).append(":").append(event).append("-->").append(extra);
        }
        return record.toString();
    }

    public static class ActivityItemBuilder {

        public String className;
        public String event;
        public String activityDesc;
        public String extra;

        public ActivityItemBuilder(String cls, String desc, String event) {
            this.className = cls;
            this.event = event;
            this.activityDesc = desc;
        }

        public ActivityItemBuilder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public String getClassName() {
            return className;
        }

        public String getActivityDesc() {
            return activityDesc;
        }

        public String getEvent() {
            return event;
        }

        public String getExtra() {
            return extra;
        }

        public ActivityBehaviorItem build() {
            return new ActivityBehaviorItem(this);
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Lifecycle {
    }
}
