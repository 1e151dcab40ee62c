package com.norvarel.framework.coldstart.provider;

import com.norvarel.framework.coldstart.coldtask.ColdStartTask;
import com.norvarel.framework.coldstart.model.ReportStrategy;

import java.util.List;
import java.util.Map;

/**
 * What the app hands the cold-start runner: its tasks and how timings are reported.
 */
public interface IColdStartProvider {

    List<ColdStartTask> getTasks();

    List<ColdStartTask> getExtraTasks();

    boolean isReportEnabled();

    Map<String, Object> getReportParams();

    String getColdStartVersion();

    ReportStrategy getReportStrategy();

    boolean isPrivacyApproved();
}
