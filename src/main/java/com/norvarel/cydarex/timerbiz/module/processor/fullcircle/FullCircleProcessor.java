/*
 * Runs the handlers from getItems in list order and stops at the first one that returns true. A
 * null list does nothing, and an empty list runs nothing.
 */
package com.norvarel.cydarex.timerbiz.module.processor.fullcircle;

import android.support.annotation.NonNull;

import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.module.processor.common.ItemSource;

import java.util.List;

public abstract class FullCircleProcessor implements ItemSource<FullCircleHandler> {

    public void process(@NonNull TimerRepository repository) {
        List<FullCircleHandler> handlers = getItems();
        if (handlers == null) return;
        for (FullCircleHandler handler : handlers) {
            if (handler.handle(repository)) break;
        }
    }
}
