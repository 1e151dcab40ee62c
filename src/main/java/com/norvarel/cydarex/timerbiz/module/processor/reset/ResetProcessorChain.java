/*
 * Runs the reset processors supplied by getItems in list order and stops at the first one that
 * returns true; a null list means nothing runs.
 */
package com.norvarel.cydarex.timerbiz.module.processor.reset;

import android.support.annotation.NonNull;

import com.norvarel.cydarex.timerbiz.model.remote.ReadTimerResetModel;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.module.processor.common.ItemSource;

import java.util.List;

public abstract class ResetProcessorChain implements ItemSource<ResetProcessor> {
    // 重置timer任务，业务逻辑分发
    public void dispatch(@NonNull TimerRepository repository,
                         @NonNull ReadTimerResetModel.ReadTimerResetResult result) {
        List<ResetProcessor> processors = getItems();
        if (processors == null) {
            return;
        }
        // An empty list just finishes the loop with no effect.
        for (ResetProcessor processor : processors) {
            if (processor.process(repository, result)) {
                return;
            }
        }
    }
}
