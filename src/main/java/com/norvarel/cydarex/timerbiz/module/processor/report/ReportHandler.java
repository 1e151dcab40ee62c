/*
 * One link in the report chain; returning true from handle stops the handlers after it.
 */
package com.norvarel.cydarex.timerbiz.module.processor.report;

import android.support.annotation.NonNull;

import com.norvarel.cydarex.timerbiz.model.local_.RewardInfo;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;

public interface ReportHandler {
    boolean handle(@NonNull TimerRepository repository, @NonNull RewardInfo info);
}
