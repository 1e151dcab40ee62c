/*
 * RequestCallback for the patch download. On success it extracts patch.zip into the h5 dir via
 * unzipPackage and, only if that worked, indexes map.json with loadPackageList. Progress is
 * ignored and failures are only logged.
 */
package com.norvarel.framework.web.offline;

import com.norvarel.framework.core.log.CoreLogger;
import com.norvarel.framework.http.callback.RequestCallback;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.ProgressUpdateEvent;

class DownloadCallback extends RequestCallback {
    DownloadCallback(HPackageManager manager) {
        this.manager = manager;
    }
    final HPackageManager manager;

    @Override
    public void onProgress(ProgressUpdateEvent updateEvent) {

    }

    @Override
    public void onSuccess(Object o) {
        CoreLogger.log("h5 offline package has download!");

        if (!manager.isEnabled())
        {
            return;
        }

        boolean unzipSucceed = manager.unzipPackage();
        if (!unzipSucceed) {
            return;
        }

        boolean loadPackageSucceed = manager.loadPackageList();
        if (!loadPackageSucceed) {
            return;
        }
    }

    @Override
    public void onFailed(APIStatus APIStatus) {
        CoreLogger.log(APIStatus.msg);
    }

}
