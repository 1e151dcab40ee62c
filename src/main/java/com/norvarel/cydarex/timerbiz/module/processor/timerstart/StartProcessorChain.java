/*
 * Runs the start processors from getItems in list order against one repository and item, and stops
 * at the first one that returns true. A null list does nothing.
 */
package com.norvarel.cydarex.timerbiz.module.processor.timerstart;

import android.support.annotation.NonNull;

import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.module.processor.common.ItemSource;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;

import java.util.List;

public abstract class StartProcessorChain implements ItemSource<TimerStartProcessor> {

    public void dispatch(@NonNull TimerRepository repository, @NonNull TimerItem item) {
        final List<TimerStartProcessor> startProcessors = getItems();
        if (startProcessors == null) {
            return;
        }
        for (TimerStartProcessor processor : startProcessors) {
            // The list order therefore sets priority: a processor that returns true hides the
            // start from every processor after it.
            if (processor.process(repository, item)) {
                break;
            }
        }
    }
}
