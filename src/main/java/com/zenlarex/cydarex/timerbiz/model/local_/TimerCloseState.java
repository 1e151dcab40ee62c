/*
 * Holds the annotation used to mark int values as timer close states.
 */
package com.zenlarex.cydarex.timerbiz.model.local_;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 关闭定时器状态
 */
public final class TimerCloseState {

    @Retention(RetentionPolicy.CLASS)
    public @interface TimerCloseStateDef {
    }
}
