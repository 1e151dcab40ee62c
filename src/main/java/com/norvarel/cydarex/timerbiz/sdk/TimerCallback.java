/*
 * Callback contract that receives a non-null TimerConfig for each timer event.
 */
package com.norvarel.cydarex.timerbiz.sdk;

import android.support.annotation.NonNull;

import com.example.baselib.annotation.SdkClass;

/**
 * 定时回调
 *
 */
@SdkClass
public interface TimerCallback {

    void onTimerEvent(@NonNull TimerConfig event);
}
