package com.norvarel.cydarex.timerbiz.module.processor.reset;

import android.support.annotation.NonNull;

import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerResetModel;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;

/**
 * 重置逻辑，top -> bottom, 为true中断分发
 */
public interface ResetProcessor {
    // 为true直接return
    boolean process(@NonNull TimerRepository repository, @NonNull ReadTimerResetModel.ReadTimerResetResult result);
}
