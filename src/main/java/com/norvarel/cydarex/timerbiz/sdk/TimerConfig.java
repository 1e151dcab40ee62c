/*
 * Pairs an event type code with a TimerItem of UI options. The options start as a fresh TimerItem
 * and can be replaced through a chainable setter.
 */
package com.norvarel.cydarex.timerbiz.sdk;

import android.support.annotation.NonNull;

/**
 * 定时回调，TimerType表示事件类型，TimerItem表示倒计时UI属性
 *
 */
public class TimerConfig {

    private int type;
    private TimerItem options = new TimerItem();

    public TimerConfig() {
    }

    public TimerConfig(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public TimerItem getOptions() {
        return options;
    }

    /**
     * A null argument is ignored and the previous item is kept, so getOptions never returns null.
     */
    public TimerConfig setOptions(@NonNull TimerItem options) {
        if (options != null) {
            this.options = options;
        }
        return this;
    }
}
