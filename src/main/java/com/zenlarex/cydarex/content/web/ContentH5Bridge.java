/*
 * Answers calls from H5 pages with data and actions from the native app. User, device, location
 * and app details are read from static providers on every call, so nothing is cached between
 * calls. Tracking requests are forwarded to DataTracker on either the plain or the inno path, and
 * login or web page requests become Router navigations with new-task flags. Methods that take a
 * callback or CompletionHandler report through it; the others return their value directly.
 */
package com.zenlarex.cydarex.content.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.EntityUtil;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.location.LocationUtils;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.AppVersionUtils;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.router.Router;
import com.norvarel.open.qbase.qapp.UserInfoProvider;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.utils.TrackerUtils;
import com.norvarel.qu.open.IH5LocaleBridge;
import com.norvarel.cydarex.basic.AppBasicInfo;
import com.norvarel.cydarex.bizswitch.SwitchQuery;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.zenlarex.cydarex.content.app.AppContextHolder2;
import com.zenlarex.cydarex.content.web.model.CommonMsgResultModel;
import com.zenlarex.cydarex.utils.UserProfileUtils;

import org.json.JSONObject;

/**
 * H5 桥实现类。
 */
public class ContentH5Bridge extends IH5LocaleBridge {

    @JavascriptInterface
    @Override
    public ApiResponse.UserInfo getUserInfo(HybridContext context) {
        // Every field is read fresh from UserInfoProvider except the phone number, which is looked
        // up with the hybrid context's Android context.
        ApiResponse.UserInfo userInfo = new ApiResponse.UserInfo();
        userInfo.tk = UserInfoProvider.getTk();
        userInfo.tuid = UserInfoProvider.getTuid();
        userInfo.oaid = UserInfoProvider.getOaid();
        userInfo.token = UserInfoProvider.getToken();
        userInfo.memberId = UserInfoProvider.getMemberId();
        userInfo.mobile = UserInfoProvider.getMobile();
        userInfo.nickname = UserInfoProvider.getNickname();
        userInfo.phoneNumber  =  com.norvarel.bridge.util.PhoneInfoUtils.getPhoneNumber(context.getContext());
        return userInfo;
    }

    @JavascriptInterface
    public String getTk() {
        // Unlike getUserInfo and getCommonMsg, which read tk from UserInfoProvider, this loads it
        // through InnoMain with the application holder.
        return InnoMain.loadInfo(AppContextHolder2.getInstance());
    }

    @JavascriptInterface
    @Override
    public void track(HybridContext context , ApiRequest.TrackerData trackerData) {
        // A null request is dropped. Any error thrown while building or sending the event is
        // caught and printed, so it never reaches the page.
        if (trackerData == null) return;
        try{
            // 3.0版本统计个使用inno协议
            if (isInnoProtocol(trackerData)){
                trackInnoEvent(context, trackerData);
            }else{
                DataTracker.newEvent()
                        .app(trackerData.app)
                        .page(trackerData.page)
                        .module(trackerData.module)
                        .event(trackerData.event)
                        .element(trackerData.element)
                        .action(trackerData.action)
                        .topic(trackerData.topic)
                        .referer(trackerData.referer)
                        .extendInfo(trackerData.extend_info)
                        .track();
            }
        }catch(Throwable t){
            t.printStackTrace();
        }
    }

    //v3.0 统计协议
    private boolean isInnoProtocol(ApiRequest.TrackerData trackerData){
        // Taken together, the conditions come down to this: protocol_version equals "3.0" and
        // either the tracker service's inno topic or the request's topic is non-empty. For
        // example, version "3.0" with both topics empty gives false, and the event goes through
        // the plain tracker instead.
        return trackerData != null && "3.0".equals(trackerData.protocol_version)
                && ((!TextUtils.isEmpty(TrackerUtils.getService().getInnoTopic()) || !TextUtils.isEmpty(trackerData.topic))
                || (trackerData != null && !TextUtils.isEmpty(trackerData.topic) && !TextUtils.isEmpty(TrackerUtils.getService().getInnoServerAddress())));
    }

    /**
     * Unlike the plain event path, the inno event carries platform, ref_module_id and
     * refer_event_id, but not element.
     */
    private void trackInnoEvent(HybridContext context, ApiRequest.TrackerData trackerData){
        if (trackerData == null){
            return;
        }
        try{
            //统计用3.0版本的协议
            DataTracker.newInnoEvent()//
                    .app(trackerData.app)//
                    .page(trackerData.page)//
                    .module(trackerData.module)//
                    .event(trackerData.event)//
                    .action(trackerData.action)//
                    .topic(trackerData.topic)//
                    .referer(trackerData.referer)//
                    .platform(trackerData.platform)//
                    .refModuleId(trackerData.ref_module_id)//
                    .referEventId(trackerData.refer_event_id)//
                    .extendInfo(trackerData.extend_info)//
                    .track();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public Object getCommonMsg() {
        // Location comes back as an array read as latitude at index 0 and longitude at index 1,
        // the same reading getAppInfo uses.
        CommonMsgResultModel msgResultModel = new CommonMsgResultModel();
        AppContextHolder2 context = AppContextHolder2.getInstance();
        double[] location = LocationUtils.getLocation(context);
        msgResultModel.member_id = UserInfoProvider.getMemberId();
        msgResultModel.os = DeviceUtils.getOs();
        msgResultModel.osVersion = DeviceUtils.getOsVersion();
        // version holds the app id as text; the version name goes to versionName instead.
        msgResultModel.version = UserProfileUtils.getAppId() + "";
        msgResultModel.versionName = AppVersionUtils.getVersionName();
        msgResultModel.network = NetworkUtil.getNetworkType(context);
        msgResultModel.model = DeviceUtils.getModel();
        msgResultModel.deviceCode = DeviceUtils.getDeviceCode(context);
        // A null or empty Build.BRAND is replaced by an empty string, so the page never gets null
        // for brand.
        msgResultModel.brand = TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND;
        msgResultModel.token = UserInfoProvider.getToken();
        msgResultModel.tk = UserInfoProvider.getTk();
        msgResultModel.tuid = UserInfoProvider.getTuid();
        msgResultModel.oaid = UserInfoProvider.getOaid();
        msgResultModel.distinct_id = DeviceUtils.getDistinctId();
        msgResultModel.guid = "";
        msgResultModel.lon = String.valueOf(location[1]);
        msgResultModel.lat = String.valueOf(location[0]);
        msgResultModel.dtu = AppVersionUtils.getDtu(context);
        msgResultModel.time = AppBasicInfo.getInstance().getTime() + "";
        // Both imei fields repeat the device code, so the page sees the same value in deviceCode,
        // imei_1 and imei_2.
        msgResultModel.imei_1 = DeviceUtils.getDeviceCode(context);
        msgResultModel.imei_2 = DeviceUtils.getDeviceCode(context);
        return  msgResultModel;
    }

    @JavascriptInterface
    @Override
    public ApiResponse.SystemInfo getSystemInfo(HybridContext context) {
        // The override only re-declares the method so it carries @JavascriptInterface; the result
        // is the superclass's.
        return super.getSystemInfo(context);
    }


    /**
     * 同步应用信息，应用 ID 固定为 qtt，并附带经纬度
     * @param context
     * @return
     */
    @Override
    @JavascriptInterface
    public ApiResponse.AppInfo getAppInfo(HybridContext context) {
        // Starts from the superclass result and overwrites only id and the coordinates, so all
        // other fields keep the superclass values.
        ApiResponse.AppInfo appInfo = super.getAppInfo(context);
        appInfo.id = "qtt";
        double[] location = LocationUtils.getLocation(App.get());
        appInfo.lon = String.valueOf(location[1]);
        appInfo.lat = String.valueOf(location[0]);
        return appInfo;
    }

    @Override
    @JavascriptInterface
    public void login(HybridContext context, JSONObject paramsObject, com.norvarel.framework.core.callback.ActionCallback<ApiResponse.LoginInfo> callback) {
        // Opens the login page only when no token is stored; with a token present, the call does
        // nothing. NEW_TASK is needed because App.get() is an Application, not an Activity, and
        // the other flags keep the page in its own task, out of recents.
        String token = UserInfoProvider.getToken();
        if (TextUtils.isEmpty(token)){
            Router.build("qkan://app/account_login").addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    .go(App.get());
        }
    }

    @Override
    @JavascriptInterface
    public void openHostWebview(HybridContext context, ApiRequest.OpenHostWebViewItem openHostWebViewItem, com.norvarel.framework.core.callback.ActionCallback<ApiResponse.OpenNativePageInfo> callback) {
        if(openHostWebViewItem == null) return;
        // fieldType stays 0 unless optionsJson has an orientation of 0 or 1, which map to 1 and 2.
        // A missing orientation defaults to 2 and so leaves 0, and unparsable JSON also leaves 0.
        // For example, {"orientation":1} gives field_type 2.
        int fieldType = 0;
        if(!TextUtils.isEmpty(openHostWebViewItem.optionsJson)){
            try {
                int orientation = new JSONObject(openHostWebViewItem.optionsJson).optInt("orientation",2);
                if((0 == orientation) || (1 == orientation)){
                    fieldType = orientation + 1;
                }
            }catch (Throwable e){

            }
        }
        // The web page receives the type and url under the bundle keys field_type and field_url.
        Bundle bundle = new Bundle();
        bundle.putInt("field_type", fieldType);
        bundle.putString("field_url", openHostWebViewItem.url);
        Router.build("qkan://app/web")
                .with(bundle)
                .addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                .go(App.get());
    }

    @Override
    @JavascriptInterface
    public void getAppOAuth(HybridContext context, com.norvarel.framework.core.callback.ActionCallback<ApiResponse.OAuthData> callback) {
        ApiResponse.OAuthData oAuthData = new ApiResponse.OAuthData();
        // appId is fixed to "qtt" here and to "cydarex.toutiao" in getAppBuToken; both carry the
        // currently stored token.
        oAuthData.appId = "qtt";
        oAuthData.token = UserInfoProvider.getToken();
        callback.action(oAuthData);
    }

    @Override
    @JavascriptInterface
    public void getAppBuToken(HybridContext context, com.norvarel.framework.core.callback.ActionCallback<ApiResponse.AppBuTokenData> callback) {
        ApiResponse.AppBuTokenData oAuthData = new ApiResponse.AppBuTokenData();
        oAuthData.appId = "cydarex.toutiao";
        oAuthData.token = UserInfoProvider.getToken();
        callback.action(oAuthData);
    }

    @Override
    @JavascriptInterface
    public void getWxInfo(HybridContext context, ApiRequest.GetWxInfoItem getWxInfoItem, com.norvarel.framework.core.callback.ActionCallback<ApiResponse.WxInfo> callback) {

    }

    @Override
    @JavascriptInterface
    public void getOauthToken(HybridContext context, com.norvarel.framework.core.callback.ActionCallback<String> callback) {

    }

    @Override
    @JavascriptInterface
    public void socialLogin(HybridContext context, String oauthToken, com.norvarel.framework.core.callback.ActionCallback<ApiResponse.LoginInfo> callback) {

    }

    @Override
    @JavascriptInterface
    public void share(HybridContext context, ApiRequest.ShareItem shareItem, com.norvarel.framework.core.callback.ActionCallback<ApiResponse.ShareInfo> callback) {

    }

    @Override
    @JavascriptInterface
    public void updateContactInfo(HybridContext context, ApiRequest.UpdateContactInfoItem updateContactInfoItem, com.norvarel.framework.core.callback.ActionCallback<ApiResponse.UpdateContactData> callback) {

    }

    @Override
    public String getToken(Context iContext) {
        // Uses the same token source as the H5 methods, for callers that hold only an Android
        // context.
        return UserInfoProvider.getToken();
    }

    @Override
    public void login(Context iContext) {
        // Makes the same token check as the H5 login, but starts navigation from the caller's
        // context instead of the application.
        String token = UserInfoProvider.getToken();
        if (TextUtils.isEmpty(token)){
            Router.build("qkan://app/account_login").addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    .go(iContext);
            return;
        }
    }

    @Override
    public void getSwitchFeature(String apiName, CompletionHandler handler) {
        // An empty api name is answered at once with code -1. Otherwise the switch is looked up
        // through SwitchQuery: a found feature is serialized to JSON, a missing one gives an empty
        // string, and either is wrapped through EntityUtil.getResp before completing.
        FeaturesItemModel featuresItemModel = null;
        if (TextUtils.isEmpty(apiName)){
            handler.complete(EntityUtil.getResp(-1, ""));
            return;
        }
        featuresItemModel = ServiceLocator.getService(SwitchQuery.class).getFeature(apiName);
        String apiContent = "";
        if (featuresItemModel != null){
            apiContent = JSONUtils.toJson(featuresItemModel);
        }
        handler.complete(EntityUtil.getResp(EntityUtil.getResp(apiContent)));
    }

    @Override
    public void pageBack(HybridContext context, CompletionHandler handler) {
        // The activity is found from the context's WebView. When it exists and is not finishing,
        // the back press is delegated to it and the handler is not completed here. Otherwise the
        // handler gets code -1 with "activity not exist".
        Activity activity = null;
        if (context != null){
            activity = com.norvarel.framework.util.ActivityUtils.getActivity(context.getWebView());
        }
        if (activity != null && !activity.isFinishing()) {
            activity.onBackPressed();
        } else {
            handler.complete(EntityUtil.getResp(-1, "activity not exist"));
        }
    }

    @Override
    public void logout(HybridContext context, com.norvarel.framework.core.callback.ActionCallback<ApiResponse.LogoutInfo> callback) {

    }

    @Override
    public void writeCulog(HybridContext context, String params) {

    }

    @Override
    public void bindWx(HybridContext context, com.norvarel.framework.core.callback.ActionCallback<ApiResponse.ErrInfo> errInfoCallback) {

    }

    @JavascriptInterface
    @Override
    public void bindPhone(HybridContext context, com.norvarel.framework.core.callback.ActionCallback<ApiResponse.BindPhoneInfo> bindPhoneInfoCallback) {

    }

    @Override
    public void getPassportToken(HybridContext context, com.norvarel.framework.core.callback.ActionCallback<ApiResponse.PassportTokenData> dataCallback) {

    }

    @Override
    public boolean createGameBoard(HybridContext context, String params) {
        return false;
    }

    @Override
    public boolean showGameBoard(HybridContext context) {
        return false;
    }

    @Override
    public boolean hideGameBoard(HybridContext context) {
        return false;
    }
}
