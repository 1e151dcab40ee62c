/*
 * Passes a timer click to each processor from getItems in order and stops after the first that
 * returns true; a null list does nothing.
 */
package com.norvarel.cydarex.timerbiz.module.processor.timerclick;

import android.support.annotation.NonNull;

import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.module.processor.common.ItemSource;

import java.util.List;

public abstract class TimerClickProcessorChain implements ItemSource<TimerClickProcessor> {

    public void dispatch(@NonNull TimerRepository repository) {
        List<TimerClickProcessor> processors = getItems();
        if (processors == null) {
            return;
        }
        for (TimerClickProcessor processor : processors) {
            if (processor.process(repository)) {
                // break ends dispatch just as return would, since nothing follows the loop.
                break;
            }
        }
    }
}
