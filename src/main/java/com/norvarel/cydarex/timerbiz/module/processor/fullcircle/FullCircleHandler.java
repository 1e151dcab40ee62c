/*
 * One link in the full-circle chain; returning true from handle stops the handlers after it.
 */
package com.norvarel.cydarex.timerbiz.module.processor.fullcircle;

import android.support.annotation.NonNull;

import com.norvarel.cydarex.timerbiz.module.TimerRepository;

public interface FullCircleHandler {

    boolean handle(@NonNull TimerRepository repository);
}
