package com.norvarel.open.qbase;

import android.app.Application;

/**
 * App-specific setup the qbase layer runs when the application is created.
 */
public interface AppConfigProvider {
    void onApplicationCreate(Application application);
}
