package com.norvarel.cydarex.timerbiz.sdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 定时器类型定义.
 *
 */
public class TimerType {

    /**
     * 数据类型
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface TimerTypeDef {

    }

}
