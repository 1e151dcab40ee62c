/*
 * One step in the tick chain; returning true stops later processors from handling the same tick.
 */
package com.norvarel.cydarex.timerbiz.module.processor.timertick;

import android.support.annotation.NonNull;

import com.norvarel.cydarex.timerbiz.module.TimerRepository;

public interface TickProcessor {

    boolean handleTick(@NonNull TimerRepository repository, long elapsedTime);
}
