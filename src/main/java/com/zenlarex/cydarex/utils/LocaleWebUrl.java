/*
 * Resolves the address of an in-app web page for each Web constant and can decorate it with shared
 * query parameters. getWebUrl maps the constant to a preference key and reads the URL stored under
 * it. Only the two agreement pages fall back to built-in addresses when nothing is stored. With
 * addCommonParam set, the URL then passes through appendDenyDomainTip and appendCommonParams. The
 * latter delegates to buildUrlWithParams, which adds version, location, network, device and brand
 * values as query parameters and the user token as the fragment.
 */
package com.zenlarex.cydarex.utils;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.framework.core.location.LocationUtils;
import com.norvarel.framework.core.utils.AppVersionUtils;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.zenlarex.cydarex.content.app.AppContextHolder2;

import java.util.Locale;

public class LocaleWebUrl {
    /**
     * Each constant maps to exactly one preference key in getWebUrl. USER_AGREEMENT and
     * PRIVACY_AGREEMENT also have a fallback address in getDefaultUrl.
     */
    public enum Web {
        PROTOCOL,
        INVITE,
        MISSION,
        HOW_TO_RICH,
        REGISTER_INVITE_CODE,
        ABOUT,
        MALL,
        FEEDBACK,
        MESSAGE,
        REPORT,
        FSDEMO,
        GANME,
        SHOP,
        COINDETAILS,//奇豆
        BALANCEDETAILS,//余额
        WEMEDIA_TOP_LIST,
        COPYRIGHT_COMPLAINT,//版权投诉
        ADVERTISING_COMPLAINT,//广告投诉
        ASSIST,
        USER_AGREEMENT,//用户协议
        PRIVACY_AGREEMENT,//隐私协议
    }

    /**
     * Returns url unchanged unless key is the invite key and the stored boolean key_is_share_warn
     * is true. In that case show_deny_domain_tip=true is appended with '&' when a '?' is already
     * present and with '?' otherwise, so a?x=1 becomes a?x=1&show_deny_domain_tip=true.
     */
    public static String appendDenyDomainTip(Context context, String key, String url) {
        boolean isDenyDomain = PreferenceUtil.getValue(context, "key_is_share_warn", false);
        if ("key_url_invite".equals(key) && isDenyDomain) {   // 只能针对分享朋友
            if (url.contains("?")) {  // 判断URL地址是否包含？
                url = url + "&show_deny_domain_tip=true";
            } else {
                url = url + "?show_deny_domain_tip=true";
            }
        }
        return url;
    }

    public static String getWebUrlDefault(Context context, @NonNull final Web web) {
        return getWebUrl(context, web, true);
    }

    /**
     * With addCommonParam false the stored or default URL is returned as is. With it true, the
     * deny-domain flag is applied first and the shared parameters second, so the flag precedes
     * v=... in the query.
     */
    public static String getWebUrl(Context context, @NonNull final Web web, boolean addCommonParam) {
        String key = "";

        // Every Web constant has a case here; a newly added constant needs its own case to get a
        // key.
        switch (web) {
            // 分享给朋友
            case INVITE:
                key = "key_url_invite";
                break;
            case MALL:
                key = "key_url_mall";
                break;
            case ABOUT:
                key = "key_url_about";
                break;
            case PROTOCOL:
                key = "key_url_protocol";
                break;
            case MISSION:
                key = "key_url_mission";
                break;
            //如何快速赚金币
            case HOW_TO_RICH:
                key = "key_url_hot_to_rich";
                break;
            // 注册登陆时填邀请码
            case REGISTER_INVITE_CODE:
                key = "key_url_register_invite_code";
                break;
            //帮助与反馈
            case FEEDBACK:
                key = "key_url_help";
                break;
            //消息
            case MESSAGE:
                key = "key_url_message";
                break;
            case REPORT:
                key = "key_url_report";
                break;
            case FSDEMO:
                key = "key_url_fsdemo";
                break;
            case GANME:
                key = "key_url_game";
                break;
            case SHOP:
                key = "key_url_shop";
                break;
            case BALANCEDETAILS:
                key = "key_url_balance_details";
                break;
            case COINDETAILS:
                key = "key_url_coin_details";
                break;
            case WEMEDIA_TOP_LIST:
                key = "key_url_wemedia_top_list";
                break;
            case COPYRIGHT_COMPLAINT:
                key = "key_url_copyright_complaint";
                break;
            case ADVERTISING_COMPLAINT:
                key = "key_url_advertising_complaint";
                break;
            case ASSIST:
                key = "key_url_assist";
                break;
            // 用户使用协议
            case USER_AGREEMENT:
                key = "key_url_user_agreement";
                break;
            case PRIVACY_AGREEMENT:
                key = "key_url_privacy_agreement";
                break;
        }

        String service;
        service = PreferenceUtil.getValue(context, key, "");
        // A missing or empty stored value falls back to getDefaultUrl, which yields an empty
        // string for every page but the two agreements. appendCommonParams hands an empty URL back
        // unchanged.
        if (TextUtils.isEmpty(service)) {
            service = getDefaultUrl(web);
        }

        return addCommonParam ? appendCommonParams(context, appendDenyDomainTip(context, key, service)) : service;
    }

    /**
     * 添加公共参数
     */
    public static String appendCommonParams(final Context context, final String url) {
        // Null name and value arrays mean only the shared parameters are added.
        return buildUrlWithParams(context, url, null, null);
    }

    /**
     * @param context   上下文
     * @param url       原始的url地址
     * @param paramName 元素是需要添加到url地址上键
     * @param paramVal  元素是需要添加到url地址上值
     */
    public static String buildUrlWithParams(final Context context, final String url, String[] paramName, String[] paramVal) {
        // Null or empty input is returned as is, so nothing is appended to a missing URL.
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // The separator lets new parameters extend an existing query: a?x=1 becomes a?x=1& and a
        // plain a becomes a?.
        String fullUrl = url.contains("?") ? ((url + "&")) : ((url + "?"));

        // The result is read as latitude at index 0 and longitude at index 1 below, so it needs at
        // least two elements.
        double[] loc = LocationUtils.getLocation(context);

        String params = "";

        // paramVal must be at least as long as paramName. Each pair is written as name=value& with
        // no encoding, ahead of the shared parameters. A '%' in a pair is escaped so the format
        // below keeps it literally.
        if (paramName != null && paramName.length > 0) {
            params = "";
            for (int i = 0; i < paramName.length; i++) {
                params += (paramName[i] + "=" + paramVal[i] + "&").replace("%", "%%");
            }
        }

        // 追加正常参数
        params += "v=%s&lat=%s&lon=%s&network=%s&dc=%s&dtu=%s&uuid=%s&vn=%s&brand=%s#%s";

        int v = AppVersionUtils.getVersionCode();
        double lat = loc[0];
        double lon = loc[1];

        // params is the format string, and its ten %s placeholders take these ten arguments in
        // order. The last one, the user token, lands after '#' as the URL fragment rather than in
        // the query, giving e.g. a?x=1&v=<code>&lat=...&brand=<brand>#<token>. Network type and
        // device code are read through AppContextHolder2's instance, not through the context
        // argument.
        fullUrl += String.format(Locale.getDefault(), params,
                v,
                lat,
                lon,
                NetworkUtil.getNetworkType(AppContextHolder2.getInstance()),
                DeviceUtils.getDeviceCode(AppContextHolder2.getInstance()),
                AppVersionUtils.getDtu(context),
                DeviceUtils.getUuid(context),
                AppVersionUtils.getVersionName(),
                Build.BRAND,
                UserAccountUtils.getToken(context));
        return fullUrl;
    }

    /**
     * Every other constant yields an empty string, which getWebUrl then returns as the page URL.
     */
    @NonNull
    private static String getDefaultUrl(@NonNull Web web) {
        String defUrl = "";
        switch (web) {
            case USER_AGREEMENT:
                defUrl = "https://h5.example/web/inapp/user_agreement/agreement.html";
                break;
            case PRIVACY_AGREEMENT:
                defUrl = "https://h5.example/web/inapp/user_agreement/privacy.html";
                break;
        }
        return defUrl;
    }
}
