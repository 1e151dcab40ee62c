/*
 * Supplies the cold-start framework with its task list and reporting settings. Tasks come from
 * BizColdStartMethodEnum. Whether reporting runs and which version string to use are read from
 * feature switches through IAbSwitchService, each with a default when its switch is absent. The
 * report strategy is REPORT_AFTER_ACTIVITY_ON_CREATE, and privacy approval is judged from
 * PrivacyApproval's flag.
 */
package com.zenlarex.open.coldstart;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvarel.framework.coldstart.coldtask.ColdStartTask;
import com.norvarel.framework.coldstart.model.ReportStrategy;
import com.norvarel.framework.coldstart.provider.IColdStartProvider;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.open.qbase.abswitch.IAbSwitchService;
import com.norvarel.open.qbase.abswitch.model.FeaturesItemModel;
import com.norvarel.open.qbase.coldstart.QBaseColdStartProvider;
import com.zenlarex.qkbase.PrivacyApproval;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@QkServiceDeclare(api = IColdStartProvider.class)
public class ColdStartProvider extends QBaseColdStartProvider implements IColdStartProvider {

    @Override
    public List<ColdStartTask> getTasks() {
        // A new list is built on every call, in enum declaration order: CPC, GDT, BASE_INIT,
        // CRASH_REPORT.
        List<ColdStartTask> colds = new ArrayList<>();
        BizColdStartMethodEnum[] methodEnums = BizColdStartMethodEnum.values();
        for (BizColdStartMethodEnum methodEnum : methodEnums) {
            colds.add(methodEnum.task);
        }
        return colds;
    }

    @Override
    public List<ColdStartTask> getExtraTasks() {
        // No extra tasks are supplied, and the value is null.
        return null;
    }

    @Override
    public boolean isReportEnabled() {
        IAbSwitchService abAPI = ServiceLocator.get(IAbSwitchService.class);
        FeaturesItemModel switchModel = abAPI.getFeature("rz_cold_start_report");
        // Reporting defaults to on. It is off only when the switch exists and its enable equals 0.
        return switchModel == null || switchModel.enable != 0;
    }

    @Override
    public Map<String, Object> getReportParams() {
        return null;
    }

    @Override
    public String getColdStartVersion() {
        IAbSwitchService abAPI = ServiceLocator.get(IAbSwitchService.class);
        FeaturesItemModel switchModel = abAPI.getFeature("rz_cold_start_version");
        // For example, a config of {"spark_cold_start_version": "v3"} yields "v3". A missing
        // switch, config or key falls through to "v2".
        if (switchModel != null) {
            JsonObject object = switchModel.getConfig();
            if (object != null) {
                JsonElement element = object.get("spark_cold_start_version");
                if (element != null) {
                    return element.getAsString();
                }
            }
        }
        return "v2";
    }

    @Override
    public ReportStrategy getReportStrategy() {
        return ReportStrategy.REPORT_AFTER_ACTIVITY_ON_CREATE;
    }

    @Override
    public boolean isPrivacyApproved() {
        // Only a flag of exactly 1 counts as approved; any other value, including 0, does not.
        return PrivacyApproval.getApprovalFlag() == 1;
    }
}
