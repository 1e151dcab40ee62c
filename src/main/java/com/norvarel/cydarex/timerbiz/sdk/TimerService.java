package com.norvarel.cydarex.timerbiz.sdk;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

/**
 * 定时中心接口，主要用于reset以及获取callback
 *
 */
@QKServiceInterfaceDeclare
@SdkClass
public interface TimerService {

    /**
     * 根据类型获取定时module中的callback实例
     *
     * @param type TimerType 不同id值
     * @return 获取的timercallback
     */
    TimerCallback getCallback(@TimerType.TimerTypeDef int type);

    /**
     * 重置
     */
    void reset();
}
