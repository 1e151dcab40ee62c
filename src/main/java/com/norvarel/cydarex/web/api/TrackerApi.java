/*
 * Passes tracking and trace-link calls from script to the locale bridge of the current bridge
 * context. report parses its argument into an ApiRequest.ReportItem first, while logReport,
 * linkReport, registerTraceNodes and linkSyncStatus hand over the raw object. report and these
 * four return the empty getResp() result. getLinkTraceId and isCommunityPullNewVersion wrap the
 * bridge's answer in a StringResult or BooleanResult.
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

/**
 * Api-获取跟踪码
 */

@JavascriptNameSpace
public class TrackerApi extends AbstractApiHandler {

    /**
     * 上报事件，新版
     */
    @JavascriptApi
    public Object report(Object o) {
        ApiRequest.ReportItem data = parseParams(o, ApiRequest.ReportItem.class);
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        // The parsed item goes to reportNew, not to logReport or linkReport.
        localBridge.reportNew(data);
        // getResp() with no argument gives script an acknowledgement with no payload, returned
        // once the bridge call returns.
        return getResp();
    }

    @JavascriptApi
    public Object logReport(Object o) {
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        // The argument is not parsed or checked here, so the bridge receives it as delivered, null
        // included.
        localBridge.logReport(o);
        return getResp();
    }

    @JavascriptApi
    public Object linkReport(Object o) {
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        localBridge.linkReport(o);
        return getResp();
    }

    @JavascriptApi
    public void sendReadBehavior(Object o) {
        //预留接口，暂时默认不做处理

    }

    /**
     * 获取链路追踪ID
     */
    @JavascriptApi
    public Object getLinkTraceId(Object o) {
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        String data = localBridge.getLinkTraceId();
        // The id string is wrapped as returned, so a null from the bridge reaches script inside
        // the StringResult.
        return getResp(new ApiResponse.StringResult(data));
    }

    @JavascriptApi
    public Object registerTraceNodes(Object o) {
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        localBridge.registerTraceNodes(o);
        return getResp();
    }

    @JavascriptApi
    public Object linkSyncStatus(Object o) {
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        localBridge.linkSyncStatus(o);
        return getResp();
    }

    /**
     * 返回是否为社区下拉新版本
     */
    @JavascriptApi
    public Object isCommunityPullNewVersion(Object o) {
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        boolean isNewVer = localBridge.isCommunityPullNewVersion();
        return getResp(new ApiResponse.BooleanResult(isNewVer));
    }
}
