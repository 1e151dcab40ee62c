package com.norvarel.cydarex.report.builder;

import com.norvarel.cydarex.report.ReportEvent;

/**
 * The ReportEvent builder under the name the web view uses.
 */
public class ReportParamsBuilder extends ReportEvent.Builder {

    public ReportParamsBuilder(int cmd, int action, int metric) {
        super(cmd, action, metric);
    }
}
