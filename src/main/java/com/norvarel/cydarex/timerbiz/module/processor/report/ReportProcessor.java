/*
 * Passes a report result to each handler from getItems in order and stops at the first that
 * returns true, so list order sets priority. A null list does nothing.
 */
package com.norvarel.cydarex.timerbiz.module.processor.report;

import android.support.annotation.NonNull;

import com.norvarel.cydarex.timerbiz.model.local_.RewardInfo;
import com.norvarel.cydarex.timerbiz.module.TimerRepository;
import com.norvarel.cydarex.timerbiz.module.processor.common.ItemSource;

import java.util.List;

public abstract class ReportProcessor implements ItemSource<ReportHandler> {

    public void dispatch(@NonNull TimerRepository repository, @NonNull RewardInfo info) {
        List<ReportHandler> handlers = getItems();
        if (handlers == null) return;
        for (ReportHandler handler : handlers) {
            if (handler.handle(repository, info)) break;
        }
    }

}
