/*
 * Dispatches h5bridge actions to the component registered for the calling view. The bridge path's
 * query string is parsed into a map, ComponentRegistry finds the ViewBridgeRegistry for
 * view.getView(), and the action selects the dispatch name and arguments. Most actions only reach
 * the component and send no reply. When no component is registered they are dropped, except
 * getAsynIsLike, which still answers through the callback. An unknown action answers 404. Values
 * that senders URL-encode (json, data, url, flag, response) are decoded before dispatch, while
 * plain values such as heights or amounts are passed as they arrive.
 */
package com.zenlarex.cydarex.content.app.bridge;

import android.text.TextUtils;
import android.util.Log;

import com.norvarel.cydarex.bridge.IBridgeComponent.ICallback;
import com.norvarel.cydarex.bridge.IBridgeComponent.IParams;
import com.norvarel.cydarex.bridge.IBridgeComponent.IRouter;
import com.norvarel.cydarex.bridge.IBridgeComponent.IView;
import com.zenlarex.cydarex.content.utils.ContentUtils;
import com.zenlarex.cydarex.content.web.ComponentRegistry;
import com.zenlarex.cydarex.content.web.ViewBridgeRegistry;

import java.net.URLDecoder;
import java.util.Map;

/**
 * 将 h5bridge 的 action 分发给当前页面
 */

public class H5LocaleRouter implements IRouter {
    /**
     * Gates the debug log of each action and of whether a component was found.
     */
    private final static boolean debug = com.airbnb.lottie.L.DBG;

    @Override
    public void process(IView view, IParams params, ICallback callback) {
        //解析出键值对
        Map<String, String> map = ContentUtils.parseQueryParamMap(params.path());
        String action = map.get("action");
        // json is read up front for the video collection actions, which decode it before dispatch.
        String json = map.get("json");// 特殊字符转义encode
        // This is null when no component is registered for this view, and the cases below check
        // for that.
        ViewBridgeRegistry webViewFragment = ComponentRegistry.getInstance().findComponent(view.getView());
        if (debug)
            Log.d("ContentH5LocaleBridge", "process() action== " + action + " bridgeCallback==null? " + (webViewFragment == null));

        switch (action) {
            // These four video collection actions share one dispatch name, videoCollectionFun,
            // with the action itself as first argument and the decoded json as second.
            case "openCollectionList":
                if (null != webViewFragment) {
                    webViewFragment.dispatch("videoCollectionFun", action, URLDecoder.decode(json));
                }
                break;
            case "changePlayVideo":
                if (null != webViewFragment) {
                    webViewFragment.dispatch("videoCollectionFun", action, URLDecoder.decode(json));
                }
                break;
            case "sendNextVideo":
                if (null != webViewFragment) {
                    webViewFragment.dispatch("videoCollectionFun", action, URLDecoder.decode(json));
                }
                break;
            case "syncVideoAboutList":
                if (null != webViewFragment) {
                    webViewFragment.dispatch("videoCollectionFun", action, URLDecoder.decode(json));
                }
                break;
            // Lets the component's handler reply about the like state through the callback; with
            // no component or handler the answer is code 0 with "0" at once.
            case "getAsynIsLike":
                if (webViewFragment != null && webViewFragment.getHandler() != null) {
                    webViewFragment.getHandler().handle(action, callback);
                } else {
                    callback.callback(0, "0");
                }
                break;
            // Actions that carry no parameters dispatch with a null argument array.
            case "login":
                if (null != webViewFragment) {
                    webViewFragment.dispatch(action, (String[]) null);
                }
                break;
            case "showDetailPraiseGuide":
                if (null != webViewFragment) {
                    webViewFragment.dispatch(action, (String[]) null);
                }
                break;
            case "pageBack":
                if (null != webViewFragment) {
                    webViewFragment.dispatch(action, (String[]) null);
                }
                break;
            case "loadPageFinish":
                if (null != webViewFragment) {
                    webViewFragment.dispatch(action, (String[]) null);
                }
                break;
            case "shareAudio":
                if (null != webViewFragment) {
                    webViewFragment.dispatch(action, (String[]) null);
                }
                break;
            // Passes six values in a fixed order; only url is decoded, and appending "" turns a
            // missing isFollow into the string "null".
            case "openRecommend":
                if (null != webViewFragment) {
                    webViewFragment.dispatch(action,
                            map.get("contentId"), map.get("contentType"), URLDecoder.decode(map.get("url")), map.get("videoType"), map.get("videoValue"), map.get("isFollow") + "");
                }
                break;
            // Actions like this pass raw query values with no decoding.
            case "rewardMessageBox":
                if (null != webViewFragment) {
                    webViewFragment.dispatch(action, map.get("value"));
                }
                break;
            case "sendVideoInfo":
                if (null != webViewFragment) {
                    webViewFragment.dispatch(action, URLDecoder.decode(map.get("data")));
                }
                break;
            case "oneKeyReward":
                if (null != webViewFragment) {
                    webViewFragment.dispatch(action, map.get("amount"));
                }
                break;
            case "rewardIsView":
                if (null != webViewFragment) {
                    webViewFragment.dispatch(action, map.get("visible"), map.get("dy"));
                }
                break;
            case "preloadRecommendVideo":
                if (null != webViewFragment) {
                    webViewFragment.dispatch(action, URLDecoder.decode(map.get("json")));
                }
                break;
            case "readTimerRewardTime":
                if (null != webViewFragment) {
                    webViewFragment.dispatch(action, map.get("time"));
                }
                break;
            case "notifyFreeAmount":
                if (null != webViewFragment) {
                    webViewFragment.dispatch(action, map.get("value"));
                }
                break;
            case "setCanRefresh":
                if (null != webViewFragment) {
                    webViewFragment.dispatch(action, map.get("canRefresh"));
                }
                break;
            case "isSpecialShowBlankTimer":
                if (null != webViewFragment) {
                    webViewFragment.dispatch(action, map.get("status"));
                }
                break;
            case "sendTopHeight":
                if (null != webViewFragment) {
                    webViewFragment.dispatch(action, map.get("height"));
                }
                break;
            // The content height goes first and the screen height second.
            case "setContentHeight":
                if (null != webViewFragment) {
                    webViewFragment.dispatch(action, map.get("height"), map.get("screenHeight"));
                }
                break;
            case "keyboardAction":
                if (null != webViewFragment) {
                    // The dispatch name is spelled out but equals the action.
                    webViewFragment.dispatch("keyboardAction", URLDecoder.decode(map.get("flag")));
                }
                break;
            case "setNewsHeight":
                if (null != webViewFragment) {
                    webViewFragment.dispatch(action, map.get("height"));
                }
                break;
            case "H5RenderingCompleted":
                if (null != webViewFragment) {
                    webViewFragment.dispatch(action, URLDecoder.decode(map.get("data")));
                }
                break;
            case "getTopicDetail":
                if (null != webViewFragment) {
                    webViewFragment.dispatch(action, (String[]) null);
                }
                break;
            case "handleReset":
                if(null!=webViewFragment){
                    webViewFragment.dispatch(action,URLDecoder.decode(map.get("response")));
                }
                break;
            case "openDeepReadList":
                if(null!=webViewFragment){
                    webViewFragment.dispatch(action,URLDecoder.decode(map.get("json")));
                }
                break;
            case "onFullScreenChanged":
                if(null!=webViewFragment){
                    webViewFragment.dispatch(action,map.get("isFullScreen"));
                }
                break;
            // The four timer actions share the dispatch name timerLifecycle, with the action
            // first. json is decoded only when present, and a missing or empty json is passed as
            // null; H5Bridge sends none for resume, pause and release.
            case "showTimer":
            case "resumeTimer":
            case "pauseTimer":
            case "releaseTimer":
                if(null!=webViewFragment){
                    String data = map.get("json");
                    if(!TextUtils.isEmpty(data))data = URLDecoder.decode(map.get("json"));
                    else data = null;
                    webViewFragment.dispatch("timerLifecycle",action,data);
                }
                break;
            case "finishPage":
                if(null!=webViewFragment){
                    webViewFragment.dispatch(action, (String[]) null);
                }
                break;
            // Unknown actions answer 404 when a callback exists and never reach the component.
            default:
                if (null != callback) {
                    callback.callback(404, null);
                }
        }
    }


}
