/*
 * Forwards timer commands to the TimerCallback that TimerService returns for one timer type. Both
 * constructors are private, so create is the only way to get an instance, and it looks the service
 * up through ServiceLocator. Each command method builds a TimerConfig with a fixed command code,
 * attaches a TimerItem where the command carries data, and passes the config to onTimerEvent. When
 * the service has no callback for the type, every method returns without doing anything.
 */
package com.norvarel.cydarex.content.timer;

import android.support.annotation.NonNull;
import android.util.Log;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.cydarex.timerbiz.sdk.TimerCallback;
import com.norvarel.cydarex.timerbiz.sdk.TimerConfig;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.norvarel.cydarex.timerbiz.sdk.TimerService;
import com.norvarel.cydarex.timerbiz.sdk.TimerType;

public class TimerModuleProxy {

    private TimerCallback mTimerModule;

    public static TimerModuleProxy create(@TimerType.TimerTypeDef int type) {
        return new TimerModuleProxy(ServiceLocator.getService(TimerService.class).getCallback(type));
    }

    private TimerModuleProxy() {}

    private TimerModuleProxy(TimerCallback timerModule) {
        mTimerModule = timerModule;
    }

    public void startTimer(@NonNull TimerItem timerItem) {
        if (mTimerModule == null) {
            return;
        }
        mTimerModule.onTimerEvent(new TimerConfig(1).setOptions(timerItem));
    }

    public void resetTimer(@TimerType.TimerTypeDef int typeDef, String label, TimerItem timerItem) {
        if (mTimerModule == null) {
            return;
        }
        Log.e("jdoe", "TimerModuleProxy resetTimer 1 mTimerModule:" + mTimerModule);
        if (timerItem == null) {
            // A null item is replaced by a new one. An item passed in is modified in place, so its
            // type and label also change for the caller.
            timerItem = new TimerItem();
        }
        timerItem.setType(typeDef)
                .setLabel(label);

        mTimerModule.onTimerEvent(new TimerConfig(4).setOptions(timerItem));
    }

    public void updateTimer(@TimerType.TimerTypeDef int type, String extraLabel) {
        if (mTimerModule == null) {
            return;
        }
        TimerItem timerItem = new TimerItem();
        // Only the type and the extra are set on this new item.
        timerItem.setType(type)
                .setExtra(extraLabel);

        mTimerModule.onTimerEvent(new TimerConfig(5).setOptions(timerItem));
    }

    public void stopTimer() {
        if (mTimerModule == null) {
            return;
        }
        mTimerModule.onTimerEvent(new TimerConfig(7));
    }

    public void setTimerValue(int value) {
        if (mTimerModule == null) {
            return;
        }
        TimerItem timerItem = new TimerItem();
        timerItem.setCount(value);
        mTimerModule.onTimerEvent(new TimerConfig(8).setOptions(timerItem));
    }

    public void release() {
        if (mTimerModule == null) {
            return;
        }
        mTimerModule.onTimerEvent(new TimerConfig(100));
    }
}
