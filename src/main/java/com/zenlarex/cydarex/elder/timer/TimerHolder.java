/*
 * Owns at most one TimerProxy for a fixed timer type, together with the FrameLayout it is shown
 * in. getTimer(true) creates the proxy on first use, while getTimer(false) only reports it.
 * release destroys the proxy, so a later getTimer(true) builds a new one.
 */
package com.zenlarex.cydarex.elder.timer;

import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.norvarel.cydarex.timerbiz.sdk.TimerType;

/**
 * TimerHolder
 * 计时控制器容器，负责计时器的创建与展示
 */

public class TimerHolder{

    // 计时器控制器实例(可能为空)
    private TimerProxy timer;

    // 计时器类型
    @TimerType.TimerTypeDef
    private int timerType;

    // 计时器容器
    @NonNull
    private FrameLayout container;

    // 构造函数
    public TimerHolder(@TimerType.TimerTypeDef int type) {
        timerType = type;
    }

    /**
     * 获取当前计时器实例
     * @param lazy 为true且尚无实例时创建计时器
     * @return 计时器实例(可能为空)
     */
    public TimerProxy getTimer(boolean lazy) {
        // With lazy false, a null result means no timer has been created yet or it was released.
        if (timer == null && lazy) {
            timer = TimerProxy.obtain(timerType);
        }
        return timer;
    }

    /**
     * 设置计时器容器
     * @param container 容器实例
     * @return 当前计时器持有实例对象
     */
    public TimerHolder setContainer(@NonNull FrameLayout container) {
        this.container = container;
        return this;
    }

    /**
     * 获取计时器容器
     */
    @NonNull
    public FrameLayout getContainer() {
        return container;
    }

    public void release() {
        if (timer != null) {
            timer.destroy();
            timer = null;
        }
    }
}
