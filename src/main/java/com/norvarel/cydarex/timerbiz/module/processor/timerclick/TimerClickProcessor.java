package com.norvarel.cydarex.timerbiz.module.processor.timerclick;

import android.support.annotation.NonNull;

import com.norvarel.cydarex.timerbiz.module.TimerRepository;

/**
 * 金币烟花header点击事件处理
 */
public interface TimerClickProcessor {
    // 返回为true时，直接返回，无需调用后续逻辑
    boolean process(@NonNull TimerRepository repository);
}
