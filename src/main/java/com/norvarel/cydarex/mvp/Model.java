package com.norvarel.cydarex.mvp;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A page model that observers (presenters) watch for data and status changes.
 */
public interface Model {

    interface ModelObserver {
        void onModelChanged(ModelChangeEvent event);

        void onModelStatusChanged(ModelStatusChangeEvent event);
    }

    class ModelChangeEvent {
        public final long time;
        public final int type;
        public final String action;

        public ModelChangeEvent(long time, int type, String action) {
            this.time = time;
            this.type = type;
            this.action = action;
        }
    }

    class ModelStatusChangeEvent {
        public final int oldStatus;
        public final int newStatus;

        public ModelStatusChangeEvent(int oldStatus, int newStatus) {
            this.oldStatus = oldStatus;
            this.newStatus = newStatus;
        }
    }

    /**
     * Model statuses: 0 invalid, 1 empty, 2 content, 11..17 in progress, 12 login needed,
     * 13 error, 14 loading.
     */
    final class ModelStatus {
        @IntDef({0, 1, 2, 11, 12, 13, 14, 15, 16, 17})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Constraint {
        }

        private ModelStatus() {
        }
    }
}
