/*
 * Passes media and recommendation actions from page script on to the locale bridge resolved from
 * the current bridge context. The forwarding methods look up H5BridgeProvider through
 * ServiceLocator on every call, and MediaApi keeps no fields of its own. Most methods pass the raw
 * argument or its string form straight through. displayLike and openviewFromRecommend first parse
 * it into an ApiRequest model, and only displayLike sends a value back, wrapped by getResp.
 */
package com.norvarel.cydarex.web.api;

import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.annotation.JavascriptNameSpace;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.ConvertUtils;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.cydarex.web.IH5LocaleBridge;
import com.norvarel.cydarex.web.api.model.ApiRequest;
import com.norvarel.cydarex.web.api.model.ApiResponse;
import com.norvarel.cydarex.web.H5BridgeProvider;

@JavascriptNameSpace
public class MediaApi extends AbstractApiHandler {
    @JavascriptApi
    public Object displayLike(Object o) {
        ApiRequest.LikeItem params = parseParams(o, ApiRequest.LikeItem.class);
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        // The bridge reports the like state as an int, and only exactly 1 counts as liked, so 0,
        // -1 and 2 all give false.
        boolean isLiked = localBridge.displayLike(params.key) == 1;
        // getResp wraps the LikeResult in the response form that is returned to script.
        return this.getResp(new ApiResponse.LikeResult(isLiked));
    }

    @JavascriptApi
    public void tjcsLiveInfo(Object o) {
    }

    /**
     * 从推荐打开视图
     */
    @JavascriptApi
    public void openviewFromRecommend(Object o) {
        ApiRequest.RecommendItem params = parseParams(o, ApiRequest.RecommendItem.class);
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        // isFollow goes through ConvertUtils.convert before it is passed on, while the other six
        // fields reach the bridge as parsed, in this fixed order.
        localBridge.openviewFromRecommend(params.contentId, params.contentType, params.url, params.isH5, params.videoType, params.videoValue, ConvertUtils.convert(params.isFollow));
    }

    /**
     * 打开推荐
     */
    @JavascriptApi
    public void openRecommend(Object o) {
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        // Unlike the calls below, this one passes the raw object, not its string form.
        localBridge.openRecommend(o);
    }

    /**
     * 发送视频信息
     */
    @JavascriptApi
    public void sendVideoInfo(Object o) {
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        // o must be non-null, because toString is called on it directly, and the same holds for
        // the string-forwarding calls that follow.
        localBridge.sendVideoInfo(o.toString());
    }

    /**
     * 预加载推荐视频
     */
    @JavascriptApi
    public void preloadRecommendVideo(Object o) {
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        localBridge.preloadRecommendVideo(o.toString());
    }

    /**
     * 提供给H5调用的切换视频交互
     */
    @JavascriptApi
    public void changePlayVideo(Object o) {
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        localBridge.changePlayVideo(o.toString());
    }

    @JavascriptApi
    public void openCollectionList(Object o) {
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        localBridge.openCollectionList(o.toString());
    }

    /**
     * 发送下一个视频的信息
     */
    @JavascriptApi
    public void sendNextVideo(Object o) {
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        localBridge.sendNextVideo(o.toString());
    }
}
