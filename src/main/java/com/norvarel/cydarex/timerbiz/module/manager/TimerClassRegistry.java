package com.norvarel.cydarex.timerbiz.module.manager;

import android.util.SparseArray;

import com.norvarel.cydarex.timerbiz.module.article.UnloginArticleTimerModule;
import com.norvarel.cydarex.timerbiz.module.video.VideoTimer;
import com.norvarel.cydarex.timerbiz.sdk.TimerCallback;
import com.norvarel.cydarex.timerbiz.sdk.TimerType;

/**
 * 计时器类型注册表
 * 职责：管理 TimerType 到 TimerCallback Class 的映射
 *
 * 使用反射根据类型动态创建计时器实例
 */
public class TimerClassRegistry {

    /** 计时器类型到 Class 的映射 */
    private SparseArray<Class<TimerCallback>> registry = new SparseArray<>();

    /**
     * 注册默认计时器类
     */
    public void registerDefaults() {
        // The cast goes through Class<?> because these classes are not statically
        // Class<TimerCallback>; the cast is unchecked. Only types 1 and 3 are registered here.
        registerTimer(1, (Class<TimerCallback>) (Class<?>) UnloginArticleTimerModule.class);
        registerTimer(3, (Class<TimerCallback>) (Class<?>) VideoTimer.class);
    }

    /**
     * 注册计时器类型
     *
     * @param type 计时器类型
     * @param timerClass 计时器类
     */
    public void registerTimer(@TimerType.TimerTypeDef int type, Class<TimerCallback> timerClass) {
        // Registering a type again replaces its earlier class. A class registered under 4 or 5 is
        // never returned, because lookups remap those types to 3.
        registry.put(type, timerClass);
    }

    /**
     * 获取计时器类
     *
     * @param type 计时器类型
     * @return 计时器类，未注册返回 null
     */
    public Class<TimerCallback> getTimerClass(@TimerType.TimerTypeDef int type) {
        if (type == 4 || type == 5) {
            type = 3;
        }
        return registry.get(type);
    }

    /**
     * 创建计时器实例
     *
     * @param type 计时器类型
     * @return 计时器实例，创建失败返回 null
     */
    public TimerCallback createTimer(@TimerType.TimerTypeDef int type) {
        Class<TimerCallback> timerClass = getTimerClass(type);
        if (timerClass != null) {
            try {
                // This needs an accessible no-argument constructor and builds a new instance on
                // every call. Both an unregistered type and a failed construction return null.
                return timerClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
