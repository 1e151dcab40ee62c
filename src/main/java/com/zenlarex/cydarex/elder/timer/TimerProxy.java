/*
 * Wraps the TimerCallback that the TimerService from ServiceLocator returns for a timer type. Each
 * public method becomes a single onTimerEvent call carrying a TimerConfig with a fixed code and,
 * where needed, a TimerItem. Every method returns at once when the callback is null, so a proxy
 * whose service gave no callback does nothing.
 */
package com.zenlarex.cydarex.elder.timer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.cydarex.timerbiz.sdk.TimerCallback;
import com.norvarel.cydarex.timerbiz.sdk.TimerConfig;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.norvarel.cydarex.timerbiz.sdk.TimerService;
import com.norvarel.cydarex.timerbiz.sdk.TimerType;

/**
 * TimerProxy
 * 计时器代理
 */
public class TimerProxy {

    // 基础组件(从组件中获得)
    private TimerCallback timer;

    /**
     * 获得计时器代理
     * @param type 计时器标识
     * @return 代理实例
     */
    public static TimerProxy obtain(@TimerType.TimerTypeDef int type) {
        // Looks up the service on every call, so each obtain returns a fresh proxy around the
        // callback the service gives for that type.
        return new TimerProxy(ServiceLocator.get(TimerService.class).getCallback(type));
    }

    private TimerProxy() {}

    private TimerProxy(TimerCallback timer) {
        this.timer = timer;
    }

    /**
     * 计时器开始计时
     * @param item 扩展属性(TimerItem)
     */
    public void start(@NonNull TimerItem item) {
        if (timer == null) return;
        timer.onTimerEvent(new TimerConfig(1)
                    .setOptions(item));
    }

    /**
     * 计时器暂停
     */
    public void pause() {
        if (timer == null) return;
        timer.onTimerEvent(new TimerConfig(2));
    }

    /**
     * 计时器恢复
     * @param item 扩展属性(可选)
     */
    public void resume(@Nullable TimerItem item) {
        if (timer == null) return;
        // item may be null here and is passed on unchanged in the config options.
        timer.onTimerEvent(new TimerConfig(3)
                .setOptions(item));
    }

    /**
     * 计时配置
     * @param type 计时器类型
     * @param tempId 模板ID
     * @param item 扩展属性
     */
    public void configure(@TimerType.TimerTypeDef int type,
                          String tempId, TimerItem item) {
        if (timer == null) return;
        // A null item is replaced with a new one so the type and template name can still be sent.
        // An item supplied by the caller is changed in place.
        if (item == null) {
            item = new TimerItem();
        }
        item.setType(type)
            .setName(tempId);
        timer.onTimerEvent(new TimerConfig(4)
                .setOptions(item));
    }

    /**
     * 设置静音
     */
    public void setMuted(boolean isMute) {
        if (timer == null) return;
        TimerItem item = new TimerItem();
        item.setAutoStart(isMute);
        timer.onTimerEvent(new TimerConfig(6)
            .setOptions(item));
    }

    /**
     * 重置计时
     */
    public void reset() {
        if (timer == null) return;
        timer.onTimerEvent(new TimerConfig(9));
    }

    /**
     * 计时器销毁
     */
    public void destroy() {
        if (timer == null) return;
        timer.onTimerEvent(new TimerConfig(100));
    }
}
