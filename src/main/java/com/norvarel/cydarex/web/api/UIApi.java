/*
 * Lets page script drive native UI pieces: a popup layer, the balloon, title and top-height
 * updates, and a guide bubble. Each method resolves the locale bridge for the current bridge
 * context and forwards either parsed ApiRequest fields or the raw argument. None of them returns a
 * value.
 */
package com.norvarel.cydarex.web.api;

import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.annotation.JavascriptNameSpace;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.cydarex.web.IH5LocaleBridge;
import com.norvarel.cydarex.web.api.model.ApiRequest;
import com.norvarel.cydarex.web.H5BridgeProvider;

/**
 * Api-页面UI交互类
 */

@JavascriptNameSpace
public class UIApi extends AbstractApiHandler {

    /**
     * 显示一个覆盖在内容之上视图，通常用于作为弹层使用
     */
    @JavascriptApi
    public void showPopup(Object o) {
        ApiRequest.H5Popup params = parseParams(o, ApiRequest.H5Popup.class);
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        // Only html and size are read from the parsed H5Popup, and they are passed in that order.
        localBridge.showPopup(params.html, params.size);
    }

    /**
     * 隐藏覆盖在内容之上的视图
     */
    @JavascriptApi
    public void hidePopup(Object o) {
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        // hidePopup takes no data, so the argument from script is not read.
        localBridge.hidePopup();
    }

    /**
     * 刷新悬浮窗数据
     */
    @JavascriptApi
    public void refreshBalloon(Object o) {
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        // The raw argument is passed on without parsing.
        localBridge.refreshBalloon(o);
    }

    /**
     * 新闻相关被调用
     */
    @JavascriptApi
    public void scrollShowTitle(Object o) {
        ApiRequest.FlagParams params = parseParams(o, ApiRequest.FlagParams.class);
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        // flag is forwarded exactly as FlagParams holds it.
        localBridge.scrollShowTitle(params.flag);
    }

    /**
     * 新闻相关被调用
     */
    @JavascriptApi
    public void sendTopHeight(Object o) {
        ApiRequest.NewsHeight params = parseParams(o, ApiRequest.NewsHeight.class);
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        // height comes from ApiRequest.NewsHeight and is forwarded unchanged.
        localBridge.sendTopHeight(params.height);
    }

    /**
     * 显示详情物上赞的引导气泡
     */
    @JavascriptApi
    public void showDetailPraiseGuide(Object o) {
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        // Takes no data from script, and the bridge alone shows the guide.
        localBridge.showDetailPraiseGuide();
    }
}
