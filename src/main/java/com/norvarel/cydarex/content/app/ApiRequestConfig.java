/*
 * Supplies the HTTP SDK's request configuration: the default options, empty error and response
 * hooks, and a set of device and user identifiers that go with requests as common parameters.
 */
package com.norvarel.cydarex.content.app;

import android.app.Application;

import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.http.basic.DefaultHttpConfig;
import com.norvarel.framework.http.basic.HttpOptions;
import com.norvarel.framework.http.model.JFError;
import com.norvarel.framework.http.model.JFHttpResponse;
import com.norvarel.open.manager.JFIdentifierManager;

import java.util.HashMap;
import java.util.Map;

public class ApiRequestConfig extends DefaultHttpConfig {

    @Override
    public HttpOptions getOptions() {
        return super.getOptions();
    }

    /**
     * Left empty, so errors and responses that reach these hooks are ignored here.
     */
    @Override
    public void onError(JFError e) {
    }

    @Override
    public void onResponse(JFHttpResponse jFHttpResponse) {
    }

    @Override
    public Map<String, Object> getCommonParams() {
        // A fresh map is built on each call, so identifier values are read at request time rather
        // than kept. Seven entries stay under the resize threshold of a capacity-16 map.
        Map<String, Object> params = new HashMap<>(16);
        Application application = App.get();
        params.put("tk", InnoMain.loadInfo(application));
        params.put("tuid", InnoMain.loadTuid(application));
        params.put("oaid", JFIdentifierManager.getInstance().getOaid());
        params.put("guid", "");
        params.put("env", "cydarex_prod");
        params.put("distinct_id", DeviceUtils.getDistinctId());
        params.put("device_code", DeviceUtils.getDeviceCode(application));
        return params;
    }

}
