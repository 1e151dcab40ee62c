/*
 * Supplies the data-tracker library, as a singleton IDataTrackerProvider service, with fixed topic
 * names, report server addresses, the app name and the user's privacy-consent state.
 */
package com.zenlarex.allspark.takara.provider;

import android.content.Context;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.qbase.tracker.BaseDataTrackerProvider;
import com.norvarel.platform.datatracker.IDataTrackerProvider;
import com.zenlarex.qkbase.PrivacyApproval;

@QkServiceDeclare(
        api = {IDataTrackerProvider.class},
        singleton = true
)
public class DataTrackerProvider extends BaseDataTrackerProvider {
    @Override
    public boolean hasAgreedPrivacyAgreement(Context context) {
        // Consent counts only when the stored approval flag is exactly 1; any other value reports
        // no agreement.
        return PrivacyApproval.getApprovalFlag(context) == 1;
    }

    @Override
    public String getInnoTopic() {
        return "kuailaikan";
    }

    @Override
    public String getCmdTopic() {
        // The command channel gets no topic name; callers receive null here.
        return null;
    }

    @Override
    public String getDefaultTopic() {
        return "kuailaikan";
    }

    @Override
    public String getInnoServerAddress() {
        return "http://logserver-v3.appserver.example/report";
    }

    @Override
    public String getCmdServerAddress() {
        return "http://ddd.appserver.example/report";
    }

    @Override
    public String getServerAddress() {
        return "http://logserver-v3.appserver.example/report";
    }

    @Override
    public String getAppName() {
        return "kuailaikan";
    }
}
