/*
 * Passes each tick and its elapsed time to the processors from getItems in list order, and stops
 * at the first that returns true. A null list ignores the tick.
 */
package com.norvarel.cydarex.timerbiz.module.processor.timertick;

import android.support.annotation.NonNull;

import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.module.processor.common.ItemSource;

import java.util.List;

public abstract class TickProcessorChain implements ItemSource<TickProcessor> {

    public void dispatchTick(@NonNull TimerRepository repository, long elapsedTime) {
        final List<TickProcessor> tickProcessors = getItems();
        if (tickProcessors == null) {
            return;
        }
        for (TickProcessor processor : tickProcessors) {
            if (processor.handleTick(repository, elapsedTime)) {
                break;
            }
        }
    }
}
