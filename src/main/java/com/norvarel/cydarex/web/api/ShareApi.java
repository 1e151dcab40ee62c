/*
 * Starts native sharing from script and reports the outcome back through the completion handler
 * supplied with the call. share checks the parsed options first. It then passes from and
 * optionJson to the locale bridge with a callback that turns the status and message into an
 * ApiResponse.ShareResult. shareAudio forwards with no parameters.
 */
package com.norvarel.cydarex.web.api;

import android.text.TextUtils;

import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.annotation.JavascriptNameSpace;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.basic.CompletionHandler;
import com.norvarel.cydarex.web.IH5LocaleBridge;
import com.norvarel.cydarex.web.api.model.ApiRequest;
import com.norvarel.cydarex.web.api.model.ApiResponse;
import com.norvarel.cydarex.web.H5BridgeProvider;

@JavascriptNameSpace
public class ShareApi extends AbstractApiHandler {
    /**
     * 分享功能
     */
    @JavascriptApi
    public void share(Object o, final CompletionHandler<Object> handler) {
        ApiRequest.ShareParams shareParams = parseParams(o, ApiRequest.ShareParams.class);
        // Rejects a null parse result, a null or empty optionJson, and the exact text "{}"; a
        // variant such as "{ }" is not equal to it and passes.
        if (shareParams == null || TextUtils.isEmpty(shareParams.optionJson) || TextUtils.equals(shareParams.optionJson, "{}")) {
            if (handler != null) {
                // The rejection is reported with status 0 and a fixed message, and the bridge is
                // never reached.
                handler.complete(getResp(new ApiResponse.ShareResult(0, "分享参数错误")));
            }
            return;
        }
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        localBridge.share(shareParams.from, shareParams.optionJson, new IH5LocaleBridge.IShareCallback() {
            @Override
            public void onResult(int status, String message) {
                // handler may be null, and in that case the bridge's result is dropped.
                if (handler != null) {
                    handler.complete(getResp(new ApiResponse.ShareResult(status, message)));
                }
            }
        });
    }

    @JavascriptApi
    public void shareAudio(Object obj) {
        IH5LocaleBridge localBridge = ServiceLocator.getService(H5BridgeProvider.class).getLocaleBridge(getBridge().context);
        localBridge.shareAudio();
    }

}
