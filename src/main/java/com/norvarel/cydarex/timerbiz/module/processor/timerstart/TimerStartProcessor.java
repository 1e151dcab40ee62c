/*
 * Contract for one start step that receives the repository and the timer item and returns a
 * boolean.
 */
package com.norvarel.cydarex.timerbiz.module.processor.timerstart;

import android.support.annotation.NonNull;

import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;

public interface TimerStartProcessor {
    boolean process(@NonNull TimerRepository repository, @NonNull TimerItem timerItem);
}
