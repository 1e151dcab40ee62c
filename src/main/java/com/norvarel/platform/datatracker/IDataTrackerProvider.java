package com.norvarel.platform.datatracker;

import android.content.Context;

/**
 * What the app tells the tracker: whether it may send, and where and under which topics.
 */
public interface IDataTrackerProvider {

    boolean hasAgreedPrivacyAgreement(Context context);

    String getAppName();

    String getDefaultTopic();

    String getServerAddress();

    String getInnoTopic();

    String getInnoServerAddress();

    String getCmdTopic();

    String getCmdServerAddress();
}
