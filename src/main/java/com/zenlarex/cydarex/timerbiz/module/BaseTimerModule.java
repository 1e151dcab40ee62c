/*
 * Declares the operations a timer module must implement, and onTimerEvent turns each incoming
 * TimerConfig into a call to one of them, chosen by its numeric type. The listener callbacks get
 * empty bodies, so subclasses override only the ones they react to.
 */
package com.zenlarex.cydarex.timerbiz.module;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.norvarel.cydarex.timerbiz.sdk.TimerCallback;
import com.norvarel.cydarex.timerbiz.sdk.TimerConfig;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.norvarel.cydarex.timerbiz.sdk.TimerType;
import com.norvarel.cydarex.timercore.observer.TimerListener;

/**
 * Base class that defines the interface between the caller and the task
 * timer core.
 */
public abstract class BaseTimerModule implements TimerCallback, TimerListener {

    public abstract void startTimer(@NonNull TimerItem item);

    public abstract void stopTimer();

    public abstract void onVisible();

    public abstract void onInvisible();

    public abstract void loadTimerData(@TimerType.TimerTypeDef int timerType, String data);

    public abstract void resetTimer(@TimerType.TimerTypeDef int timerType, String timerName, TimerItem item);

    public abstract void pauseTimer(@Nullable TimerItem item);

    public abstract void setHidden(boolean isHidden);

    public abstract void setPosition(int position);

    public abstract void release();

    /**
     * Type codes map as follows: 1 start, 2 stop, 3 pause, 4 reset, 5 load data, 6 hidden flag, 7
     * invisible, 8 position, 9 visible, 100 release. Any other type does nothing. Cases 3 to 6 and
     * 8 read fields from the options item fetched once above, and case 1 passes that item on
     * unchanged.
     */
    @Override
    public void onTimerEvent(@NonNull TimerConfig config) {
        TimerItem item = config.getOptions();
        switch (config.getType()) {
            case 1:
                startTimer(config.getOptions());
                break;
            case 2:
                stopTimer();
                break;
            case 3:
                pauseTimer(item);
                break;
            case 4:
                Log.e("jdoe", "BaseTimerModule sendTimerEvent RESET_TIMER");
                // Reset takes its type and name from the options item itself and also hands over
                // the whole item, so the implementation can read its count and step.
                resetTimer(item.getType(), item.getName(), item);
                break;
            case 5:
                loadTimerData(item.getType(), item.getExtra());
                break;
            case 6:
                // The item's auto-start flag is the value passed as the hidden flag.
                setHidden(item.isAutoStart());
                break;
            case 7:
                onInvisible();
                break;
            case 8:
                // The item's count is what becomes the position.
                setPosition(item.getCount());
                break;
            case 9:
                onVisible();
                break;
            case 100:
                release();
        }

    }

    /**
     * From here down every callback body is empty; a subclass overrides only those it needs.
     */
    @Override
    public void onStart() {}

    @Override
    public void onReward(int offset, int coin) {}

    @Override
    public void onRewardWithCount(int state, int value, int extra) {}

    @Override
    public void onTick(long time) {}

    @Override
    public void onProgress(long totalLeft, long roundLength, long passedTime) {}

    @Override
    public void onRewardView(View view) {}

    @Override
    public void onVisibilityChanged(boolean visible) {}

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    @Override
    public void onCancel() {}

    @Override
    public void onReset() {}

    @Override
    public void onFinish() {}

    @Override
    public void onComplete() {}
}
