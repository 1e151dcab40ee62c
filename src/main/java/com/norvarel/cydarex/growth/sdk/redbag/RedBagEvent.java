/*
 * Holds a message type fixed at construction and an optional Activity. withActivity stores the
 * Activity and returns the same instance, so a caller can chain it onto the constructor.
 */
package com.norvarel.cydarex.growth.sdk.redbag;

import android.app.Activity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 红包消息
 *
 */
public class RedBagEvent {
    private int type;
    private Activity activity;

    /**
     * Flag exists only in source and may be placed on parameters alone.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface Flag {};

    /**
     * 设置 activity
     * @param activity activity
     */
    public RedBagEvent withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * 构建消息
     *
     * @param type 当前消息类型
     */
    public RedBagEvent(int type) {
        this.type = type;
    }
}
