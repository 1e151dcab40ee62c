package com.norvarel.qu.open;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.norvarel.bridge.base.apimodel.CompletionHandler;
import com.norvarel.bridge.base.apimodel.EntityUtil;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.framework.core.callback.ActionCallback;

import org.json.JSONObject;

/**
 * What the host app gives QApp pages (user, device, login, share, ...). Each call has a default:
 * device and app info are read here, the rest answer nothing until the app overrides them.
 */
public abstract class IH5LocaleBridge {

    public ApiResponse.UserInfo getUserInfo(HybridContext context) {
        return new ApiResponse.UserInfo();
    }

    public void track(HybridContext context, ApiRequest.TrackerData trackerData) {
    }

    public ApiResponse.SystemInfo getSystemInfo(HybridContext context) {
        ApiResponse.SystemInfo info = new ApiResponse.SystemInfo();
        info.os = "android";
        info.osVersion = Build.VERSION.RELEASE;
        info.model = Build.MODEL;
        info.brand = Build.BRAND;
        Context ctx = context == null ? null : context.getContext();
        if (ctx != null) {
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            info.screenWidth = dm.widthPixels;
            info.screenHeight = dm.heightPixels;
        }
        return info;
    }

    public ApiResponse.AppInfo getAppInfo(HybridContext context) {
        ApiResponse.AppInfo info = new ApiResponse.AppInfo();
        info.id = QApp.getAppId();
        Context ctx = context == null ? null : context.getContext();
        if (ctx == null) {
            ctx = QApp.getContext();
        }
        if (ctx != null) {
            info.packageName = ctx.getPackageName();
            try {
                PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                info.versionName = pi.versionName;
                info.versionCode = pi.versionCode;
            } catch (Exception ignored) {
            }
        }
        return info;
    }

    public void login(HybridContext context, JSONObject params, ActionCallback<ApiResponse.LoginInfo> callback) {
    }

    public void openHostWebview(HybridContext context, ApiRequest.OpenHostWebViewItem item,
                                ActionCallback<ApiResponse.OpenNativePageInfo> callback) {
    }

    public void getAppOAuth(HybridContext context, ActionCallback<ApiResponse.OAuthData> callback) {
    }

    public void getAppBuToken(HybridContext context, ActionCallback<ApiResponse.AppBuTokenData> callback) {
    }

    public void getWxInfo(HybridContext context, ApiRequest.GetWxInfoItem item, ActionCallback<ApiResponse.WxInfo> callback) {
    }

    public void getOauthToken(HybridContext context, ActionCallback<String> callback) {
    }

    public void socialLogin(HybridContext context, String oauthToken, ActionCallback<ApiResponse.LoginInfo> callback) {
    }

    public void share(HybridContext context, ApiRequest.ShareItem item, ActionCallback<ApiResponse.ShareInfo> callback) {
    }

    public void updateContactInfo(HybridContext context, ApiRequest.UpdateContactInfoItem item,
                                  ActionCallback<ApiResponse.UpdateContactData> callback) {
    }

    public String getToken(Context context) {
        return null;
    }

    public void login(Context context) {
    }

    public void getSwitchFeature(String apiName, CompletionHandler handler) {
        handler.complete(EntityUtil.getResp(-1, ""));
    }

    public void pageBack(HybridContext context, CompletionHandler handler) {
        handler.complete(EntityUtil.getResp(-1, ""));
    }

    public void logout(HybridContext context, ActionCallback<ApiResponse.LogoutInfo> callback) {
    }

    public void writeCulog(HybridContext context, String params) {
    }

    public void bindWx(HybridContext context, ActionCallback<ApiResponse.ErrInfo> callback) {
    }

    public void bindPhone(HybridContext context, ActionCallback<ApiResponse.BindPhoneInfo> callback) {
    }

    public void getPassportToken(HybridContext context, ActionCallback<ApiResponse.PassportTokenData> callback) {
    }

    public boolean createGameBoard(HybridContext context, String params) {
        return false;
    }

    public boolean showGameBoard(HybridContext context) {
        return false;
    }

    public boolean hideGameBoard(HybridContext context) {
        return false;
    }
}
