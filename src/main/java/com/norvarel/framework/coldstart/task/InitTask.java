package com.norvarel.framework.coldstart.task;

import android.app.Application;

/**
 * The work of one cold-start task.
 */
public interface InitTask {

    void init(Application application);
}
