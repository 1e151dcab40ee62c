/*
 * Registered as a singleton AppConfigProvider service through QkServiceDeclare; when the
 * application is created it switches the push manager out of dev mode and installs
 * PushEventReceiver to receive push callbacks.
 */
package com.zenlarex.allspark.takara.provider;

import android.app.Application;

import com.innotech.innotechpush.InnotechPushManager;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.qbase.AppConfigProvider;
import com.zenlarex.allspark.takara.push.PushEventReceiver;
import com.zenlarex.open.common.provider.BaseAppConfig;

@QkServiceDeclare(
        api = {AppConfigProvider.class},
        singleton = true
)
public class AllsparkProvider extends BaseAppConfig {

    @Override
    public void onApplicationCreate(Application application) {
        InnotechPushManager.getInstance().setDev(false);
        InnotechPushManager.getInstance().setPushRevicer(new PushEventReceiver());
    }


}
