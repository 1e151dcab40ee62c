package com.norvarel.framework.coldstart.coldtask;

import android.app.Application;

import com.norvarel.framework.coldstart.task.InitTask;

/**
 * One step of the app's cold start: the work, the key its timing is reported under, and its
 * priority (lower runs earlier).
 */
public class ColdStartTask {

    private final String reportKey;
    private final int priority;
    private final InitTask task;

    private ColdStartTask(Builder builder) {
        this.reportKey = builder.reportKey;
        this.priority = builder.priority;
        this.task = builder.task;
    }

    public String getReportKey() {
        return reportKey;
    }

    public int getPriority() {
        return priority;
    }

    public void run(Application application) {
        if (task != null) {
            task.init(application);
        }
    }

    public static class Builder {

        private String reportKey;
        private int priority;
        private InitTask task;

        public Builder reportKey(String reportKey) {
            this.reportKey = reportKey;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder task(InitTask task) {
            this.task = task;
            return this;
        }

        public ColdStartTask build() {
            return new ColdStartTask(this);
        }
    }
}
