/*
 * Maps scene numbers to timer module classes and instantiates them by reflection. Nothing is
 * registered at construction, so registerDefaults or registerModule must run before createModule
 * can return a module. Scenes 4 and 5 resolve to the class registered for scene 3.
 */
package com.zenlarex.cydarex.timerbiz.module.layout;

import android.util.SparseArray;

import com.norvarel.cydarex.timerbiz.sdk.TimerCallback;
import com.norvarel.cydarex.timerbiz.sdk.TimerType;
import com.zenlarex.cydarex.timerbiz.module.album.AlbumTimerModule;
import com.zenlarex.cydarex.timerbiz.module.article.ArticleTimerModule;
import com.zenlarex.cydarex.timerbiz.module.smallvideo.SmallVideoTimerStage;
import com.zenlarex.cydarex.timerbiz.module.video.VideoTimerStage;

/**
 * 计时类型与模块注册
 *
 */
public class TimerModuleRegistry {

    private SparseArray<Class<TimerCallback>> moduleClasses = new SparseArray<>();

    /**
     * Registers scenes 1, 2, 3 and 6. The double cast through Class<?> is needed because the
     * module class literals are not typed Class<TimerCallback>.
     */
    public void registerDefaults() {
        // 注册默认模块
        registerModule(1,
                (Class<TimerCallback>) (Class<?>) ArticleTimerModule.class);
        registerModule(2,
                (Class<TimerCallback>) (Class<?>) AlbumTimerModule.class);
        registerModule(3,
                (Class<TimerCallback>) (Class<?>) VideoTimerStage.class);
        registerModule(6,
                (Class<TimerCallback>) (Class<?>) SmallVideoTimerStage.class);
    }

    public void registerModule(@TimerType.TimerTypeDef int scene, Class<TimerCallback> moduleClass) {
        // A second registration for the same scene replaces the first.
        moduleClasses.put(scene, moduleClass);
    }

    public Class<TimerCallback> getModuleClass(@TimerType.TimerTypeDef int scene) {
        // 4、5 使用类型 3 的模块
        int actualScene = (scene == 4 || scene == 5) ? 3 : scene;
        return moduleClasses.get(actualScene);
    }

    public TimerCallback createModule(@TimerType.TimerTypeDef int scene) {
        Class<TimerCallback> moduleClass = getModuleClass(scene);
        if (moduleClass == null) {
            return null;
        }
        try {
            // newInstance needs an accessible no-argument constructor. An unregistered scene and
            // any instantiation failure both yield null.
            return moduleClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
