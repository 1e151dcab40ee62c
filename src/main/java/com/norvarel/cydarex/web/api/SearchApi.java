/*
 * Routes preference storage, page-back, keyboard and detail-page requests from script to the
 * locale bridge of the current bridge context. Each method parses its argument into an ApiRequest
 * model, fetches the bridge through ServiceLocator and passes on selected fields. Only
 * readPreference returns data, wrapping the stored string in an ApiResponse.LocalResult.
 */
package com.norvarel.cydarex.web.api;

import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.annotation.JavascriptNameSpace;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.cydarex.web.IH5LocaleBridge;
import com.norvarel.cydarex.web.api.model.ApiRequest;
import com.norvarel.cydarex.web.api.model.ApiResponse;
import com.norvarel.cydarex.web.H5BridgeProvider;

@JavascriptNameSpace
public class SearchApi extends AbstractApiHandler {

    /**
     * H5保存偏好数据
     * data:{key: key, value: value}
     */
    @JavascriptApi
    public void writePreference(Object o) {
        ApiRequest.LocalItem params = parseParams(o, ApiRequest.LocalItem.class);
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        // Whatever type value has, it is stored in its toString form, so value must be non-null.
        localBridge.writePreference(params.key, params.value.toString());
    }

    /**
     * H5读取偏好数据
     * data:{key: key}
     */
    @JavascriptApi
    public Object readPreference(Object o) {
        ApiRequest.LocalItem params = parseParams(o, ApiRequest.LocalItem.class);
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        // Only the key is read from the parsed item, and whatever the bridge returns, null
        // included, is wrapped unchanged.
        String str = localBridge.readPreference(params.key);
        return this.getResp(new ApiResponse.LocalResult(str));
    }

    /**
     * H5页面返回
     */
    @JavascriptApi
    public void pageBack(Object o) {
        ApiRequest.LocalItem params = parseParams(o, ApiRequest.LocalItem.class);
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        localBridge.pageBack();
    }

    /**
     * H5打开或者关闭键盘
     */
    @JavascriptApi
    public void keyboardAction(Object o) {
        ApiRequest.FlagParams params = parseParams(o, ApiRequest.FlagParams.class);
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        // flag from the parsed FlagParams is passed through as is, and the bridge decides whether
        // it opens or closes the keyboard.
        localBridge.keyboardAction(params.flag);
    }

    /**
     * 打开详情
     */
    @JavascriptApi
    public void gotoDetailActivity(Object o) {
        ApiRequest.ResponseItem params = parseParams(o, ApiRequest.ResponseItem.class);
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        // target and data are handed over together, in this order.
        localBridge.gotoDetailActivity(params.target, params.data);
    }

}
