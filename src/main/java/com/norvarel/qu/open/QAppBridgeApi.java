package com.norvarel.qu.open;

import android.webkit.JavascriptInterface;

import com.norvarel.bridge.base.apimodel.AbstractApiHandler;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.EntityUtil;
import com.norvarel.bridge.base.apimodel.JavascriptApi;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.framework.core.utils.JSONUtils;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * The QApp page API: each call goes to the app's IH5LocaleBridge (QApp.init) for the calling
 * page, and the answer comes back through the page's callback. QApp.init registers it with
 * JSApiResolver.
 */
public class QAppBridgeApi extends AbstractApiHandler {

    private static IH5LocaleBridge bridge() {
        return QApp.getH5Bridge();
    }

    private static <T> T parse(Object args, Class<T> type) {
        return args == null ? null : JSONUtils.fromJson(args.toString(), type);
    }

    private static <T> ActionCallback<T> answer(final CompletionHandler handler) {
        return new ActionCallback<T>() {
            @Override
            public void action(T result) {
                handler.complete(EntityUtil.getResp(result));
            }
        };
    }

    @JavascriptApi
    public void getUserInfo(Object args, CompletionHandler handler) {
        handler.complete(EntityUtil.getResp(bridge().getUserInfo(getHybridContext())));
    }

    @JavascriptApi
    public void getSystemInfo(Object args, CompletionHandler handler) {
        handler.complete(EntityUtil.getResp(bridge().getSystemInfo(getHybridContext())));
    }

    @JavascriptApi
    public void getAppInfo(Object args, CompletionHandler handler) {
        handler.complete(EntityUtil.getResp(bridge().getAppInfo(getHybridContext())));
    }

    @JavascriptApi
    public void track(Object args, CompletionHandler handler) {
        bridge().track(getHybridContext(), parse(args, ApiRequest.TrackerData.class));
        handler.complete(EntityUtil.getResp(null));
    }

    @JavascriptApi
    public void login(Object args, CompletionHandler handler) {
        bridge().login(getHybridContext(), args instanceof JSONObject ? (JSONObject) args : new JSONObject(), answer(handler));
    }

    @JavascriptApi
    public void logout(Object args, CompletionHandler handler) {
        bridge().logout(getHybridContext(), answer(handler));
    }

    @JavascriptApi
    public void openHostWebview(Object args, CompletionHandler handler) {
        bridge().openHostWebview(getHybridContext(), parse(args, ApiRequest.OpenHostWebViewItem.class), answer(handler));
    }

    @JavascriptApi
    public void getAppOAuth(Object args, CompletionHandler handler) {
        bridge().getAppOAuth(getHybridContext(), answer(handler));
    }

    @JavascriptApi
    public void getAppBuToken(Object args, CompletionHandler handler) {
        bridge().getAppBuToken(getHybridContext(), answer(handler));
    }

    @JavascriptApi
    public void getWxInfo(Object args, CompletionHandler handler) {
        bridge().getWxInfo(getHybridContext(), parse(args, ApiRequest.GetWxInfoItem.class), answer(handler));
    }

    @JavascriptApi
    public void getOauthToken(Object args, CompletionHandler handler) {
        bridge().getOauthToken(getHybridContext(), answer(handler));
    }

    @JavascriptApi
    public void socialLogin(Object args, CompletionHandler handler) {
        bridge().socialLogin(getHybridContext(), args == null ? null : args.toString(), answer(handler));
    }

    @JavascriptApi
    public void share(Object args, CompletionHandler handler) {
        bridge().share(getHybridContext(), parse(args, ApiRequest.ShareItem.class), answer(handler));
    }

    @JavascriptApi
    public void updateContactInfo(Object args, CompletionHandler handler) {
        bridge().updateContactInfo(getHybridContext(), parse(args, ApiRequest.UpdateContactInfoItem.class), answer(handler));
    }

    @JavascriptApi
    public void bindWx(Object args, CompletionHandler handler) {
        bridge().bindWx(getHybridContext(), answer(handler));
    }

    @JavascriptApi
    public void bindPhone(Object args, CompletionHandler handler) {
        bridge().bindPhone(getHybridContext(), answer(handler));
    }

    @JavascriptApi
    public void getPassportToken(Object args, CompletionHandler handler) {
        bridge().getPassportToken(getHybridContext(), answer(handler));
    }

    @JavascriptApi
    public void getSwitchFeature(Object args, CompletionHandler handler) {
        bridge().getSwitchFeature(args == null ? null : args.toString(), handler);
    }

    @JavascriptApi
    public void pageBack(Object args, CompletionHandler handler) {
        bridge().pageBack(getHybridContext(), handler);
    }

    @JavascriptApi
    public void writeCulog(Object args, CompletionHandler handler) {
        bridge().writeCulog(getHybridContext(), args == null ? null : args.toString());
        handler.complete(EntityUtil.getResp(null));
    }

    /** The app bridge's own no-argument page methods (getTk, getCommonMsg). */
    @JavascriptApi
    public void getTk(Object args, CompletionHandler handler) {
        handler.complete(EntityUtil.getResp(callOwn("getTk")));
    }

    @JavascriptApi
    public void getCommonMsg(Object args, CompletionHandler handler) {
        handler.complete(EntityUtil.getResp(callOwn("getCommonMsg")));
    }

    private static Object callOwn(String name) {
        IH5LocaleBridge b = bridge();
        try {
            Method m = b.getClass().getMethod(name);
            return m.getAnnotation(JavascriptInterface.class) == null ? null : m.invoke(b);
        } catch (Exception e) {
            return null;
        }
    }
}
